/*
 * Month input callback keeping at most two digits; the 1 to 12 clamp happens only when the service
 * is added.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun MesRetribuidoDigitsFilter(mesRetribuidoInput: MutableState<String>): (String) -> Unit = { filtered ->
    mesRetribuidoInput.value = filtered.filter { it.isDigit() }.take(2)
}
