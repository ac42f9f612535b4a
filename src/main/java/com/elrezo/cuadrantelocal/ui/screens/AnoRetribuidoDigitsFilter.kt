/*
 * Year input callback that keeps only digits, first four, so "2a0245" stores "2024".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun AnoRetribuidoDigitsFilter(anoRetribuidoInput: MutableState<String>): (String) -> Unit = { filtered ->
    anoRetribuidoInput.value = filtered.filter { it.isDigit() }.take(4)
}
