package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

/** Entrada de la duración en horas: admite coma como separador decimal y solo conserva dígitos y puntos. */
internal class ShiftEditorHoursInput(
    private val hoursState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        // The comma is replaced before filtering, so "7,5" becomes "7.5". Signs and letters are
        // dropped, which keeps the value from being negative.
        val filtered = v.replace(",", ".").filter { c ->
            c.isDigit() || c == '.'
        }
        writeHours(hoursState = hoursState, v = filtered)
    }
}
