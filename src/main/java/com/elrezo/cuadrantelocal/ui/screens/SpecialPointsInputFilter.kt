/*
 * Keeps digits, commas and dots in any count: "a1,5.2" becomes "1,5.2", which does not parse as a
 * number.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class SpecialPointsInputFilter(
    private val specialPointsInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        specialPointsInput.value = input.filter { ch -> ch.isDigit() || ch == ',' || ch == '.' }
    }
}
