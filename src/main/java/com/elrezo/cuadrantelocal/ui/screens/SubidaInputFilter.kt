/*
 * Filters raise text input to digits, commas and dots and writes the result into the shared text
 * state.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class SubidaInputFilter(
    private val subidaInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps only digits and decimal separators
        subidaInput.value = it.filter { ch -> ch.isDigit() || ch == ',' || ch == '.' }
    }
}
