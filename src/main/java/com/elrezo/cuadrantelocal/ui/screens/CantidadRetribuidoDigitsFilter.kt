/*
 * Count input callback that strips non-digits and keeps the first two, so "1x23" stores "12".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun CantidadRetribuidoDigitsFilter(cantidadRetribuidoInput: MutableState<String>): (String) -> Unit = { filtered ->
    cantidadRetribuidoInput.value = filtered.filter { it.isDigit() }.take(2)
}
