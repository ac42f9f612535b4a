/*
 * Callback that hides the export notice by writing false into the shared showExportAviso state.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class ClearExportAvisoAction(
    private val showExportAviso: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeShowExportAviso(showExportAviso, false)
    }
}
