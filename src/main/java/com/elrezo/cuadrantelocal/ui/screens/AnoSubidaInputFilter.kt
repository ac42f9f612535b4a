/*
 * Keeps only digits in the year field, at most four of them: "20a245" becomes "2024".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class AnoSubidaInputFilter(
    private val anoSubidaInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        anoSubidaInput.value = it.filter { ch -> ch.isDigit() }.take(4)
    }
}
