/*
 * Input handler for the vacInput field that keeps only digit characters from each edit, so "1,5"
 * becomes "15".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class VacInputChanged(
    private val vacInput: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        vacInput.value = it.filter { c -> c.isDigit() }
    }
}
