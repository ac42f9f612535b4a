/*
 * Input handler for the apInput field that keeps only digit characters from each edit, so typing
 * "1a2" stores "12".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class ApInputChanged(
    private val apInput: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        apInput.value = it.filter { c -> c.isDigit() }
    }
}
