/*
 * Returns a handler that flips the payroll inputs visibility flag each time it runs.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun TogglePayrollInputsAction(showPayrollInputs: MutableState<Boolean>): () -> Unit = {
    showPayrollInputs.value = !showPayrollInputs.value
}
