/*
 * Callback that moves the template at index one slot up; index 0 is ignored.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.ui.MainViewModel

internal class MoveUpAction(private val index: Int, private val vm: MainViewModel) : Function0<Unit> {
    override fun invoke() {
        if (index > 0) vm.moveTemplate(index, index - 1)
    }
}
