/*
 * Click callback bound to one ShiftTemplate that reports that template's id to onPick.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

internal class ShiftPickAction(
    private val onPick: (Long) -> Unit,
    private val t: ShiftTemplate
) : () -> Unit {
    override fun invoke() {
        onPick(t.id)
    }
}
