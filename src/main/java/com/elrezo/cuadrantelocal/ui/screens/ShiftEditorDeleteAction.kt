package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

/** Borrar del editor de turno: entrega el turno inicial a onDelete. */
internal class ShiftEditorDeleteAction(
    private val onDelete: (ShiftTemplate) -> Unit,
    private val initial: ShiftTemplate,
) : () -> Unit {
    /**
     * This always receives the shift the editor opened with, even if fields were edited.
     */
    override fun invoke() {
        onDelete(initial)
    }
}
