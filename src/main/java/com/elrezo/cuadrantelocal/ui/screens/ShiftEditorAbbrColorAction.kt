package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

/** Selección de un color predefinido para el texto de la abreviatura. */
internal class ShiftEditorAbbrColorAction(
    private val c: Long,
    private val abbrColorState: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        // Writes c even when it is already selected, so tapping it again changes nothing.
        writeAbbrColor(abbrColorState = abbrColorState, value = c)
    }
}
