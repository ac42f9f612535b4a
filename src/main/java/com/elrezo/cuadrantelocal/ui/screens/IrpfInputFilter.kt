/*
 * Filters IRPF text input to digits, commas and dots and writes the result into the shared text
 * state.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class IrpfInputFilter(
    private val irpfInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps only digits and decimal separators
        irpfInput.value = it.filter { ch -> ch.isDigit() || ch == ',' || ch == '.' }
    }
}
