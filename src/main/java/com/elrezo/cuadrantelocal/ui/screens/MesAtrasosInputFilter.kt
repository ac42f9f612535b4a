package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

/**
 * take(2) runs after filtering, so "1a2b" becomes "12".
 */
internal class MesAtrasosInputFilter(
    private val mesAtrasosInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Month number: digits only, at most two
        mesAtrasosInput.value = it.filter { ch -> ch.isDigit() }.take(2)
    }
}
