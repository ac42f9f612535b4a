/*
 * Input handler for the dfManualInput field that drops every non-digit character before storing
 * the text, so "3 d" becomes "3".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class DfManualInputChanged(
    private val dfManualInput: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        dfManualInput.value = it.filter { c -> c.isDigit() }
    }
}
