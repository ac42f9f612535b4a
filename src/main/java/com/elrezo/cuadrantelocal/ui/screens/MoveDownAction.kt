/*
 * Callback that moves the template at index one slot down.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.MonthUi

internal class MoveDownAction(
    private val index: Int,
    private val vm: MainViewModel,
    private val ui: State<MonthUi>,
) : Function0<Unit> {
    override fun invoke() {
        // The bound is read at click time: with 3 templates, index 2 is a no-op.
        if (index < ui.value.templates.lastIndex) vm.moveTemplate(index, index + 1)
    }
}
