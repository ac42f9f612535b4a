/*
 * Name field callback that stores the typed text unchanged in nameState through writeName.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

/** Entrada del nombre del turno. */
internal class ShiftEditorNameInput(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        writeName(nameState = nameState, v = v)
    }
}
