/*
 * Filters trienios text input to digits only, with no length limit.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class TrieniosInputFilter(
    private val trieniosInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        trieniosInput.value = it.filter { ch -> ch.isDigit() }
    }
}
