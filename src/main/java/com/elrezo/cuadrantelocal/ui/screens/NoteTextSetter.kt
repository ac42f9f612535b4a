/*
 * Text-change callback that stores the edited note text unchanged, with no filtering or trimming.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class NoteTextSetter(
    private val text: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeNoteText(text, it)
    }
}
