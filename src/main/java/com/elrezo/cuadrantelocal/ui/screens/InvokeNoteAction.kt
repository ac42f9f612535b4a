/*
 * Callback that simply forwards to the onNote function it was given.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class InvokeNoteAction(
    private val onNote: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onNote()
    }
}
