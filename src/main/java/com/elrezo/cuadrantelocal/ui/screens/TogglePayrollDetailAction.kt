/*
 * Returns a handler that flips the payroll detail visibility flag on each call.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun TogglePayrollDetailAction(showPayrollDetail: MutableState<Boolean>): () -> Unit = {
    showPayrollDetail.value = !showPayrollDetail.value
}
