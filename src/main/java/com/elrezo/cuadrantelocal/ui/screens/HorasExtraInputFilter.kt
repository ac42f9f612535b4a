/*
 * Overtime input callback keeping every digit with no length cap, so "1,5" becomes "15".
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun HorasExtraInputFilter(horasExtraInput: MutableState<String>): (String) -> Unit = {
    horasExtraInput.value = it.filter { char -> char.isDigit() }
}
