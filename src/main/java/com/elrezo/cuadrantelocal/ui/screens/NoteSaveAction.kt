/*
 * Save action that passes the note text to onSave after trimming leading and trailing whitespace.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class NoteSaveAction(
    private val onSave: (String) -> Unit,
    private val text: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onSave(readNoteText(text).trim())
    }
}
