package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

/** Entrada de la abreviatura; se guarda siempre en mayúsculas. */
internal class ShiftEditorAbbrInput(
    private val abbrState: MutableState<String>,
) : (String) -> Unit {
    /**
     * Uppercased on every keystroke, so the state never holds lowercase. The conversion does not
     * depend on the device locale.
     */
    override fun invoke(v: String) {
        writeAbbr(abbrState = abbrState, v = v.uppercase())
    }
}
