/*
 * Input handler for the dsManualInput field that drops every non-digit character before storing
 * the text, so "-4" becomes "4".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class DsManualInputChanged(
    private val dsManualInput: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        dsManualInput.value = it.filter { c -> c.isDigit() }
    }
}
