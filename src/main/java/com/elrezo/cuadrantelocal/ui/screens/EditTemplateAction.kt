/*
 * Callback that selects a template for editing by writing it into shared state.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

private class EditTemplateAction(
    private val template: ShiftTemplate,
    private val editing: MutableState<ShiftTemplate?>,
) : Function0<Unit> {
    override fun invoke() {
        // Overwrites any template already being edited.
        editing.value = template
    }
}
