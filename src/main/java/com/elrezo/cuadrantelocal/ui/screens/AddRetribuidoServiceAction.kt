/*
 * Returns a click handler that parses the three text inputs and adds a retribuido service through
 * the view model.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.PayrollUi

/**
 * An unparsable count becomes 0, a month of "15" is clamped to 12, and an empty month or year
 * falls back to the payroll's own.
 */
fun AddRetribuidoServiceAction(
    vm: MainViewModel,
    cantidadRetribuidoInput: MutableState<String>,
    mesRetribuidoInput: MutableState<String>,
    payroll: State<PayrollUi>,
    anoRetribuidoInput: MutableState<String>
): () -> Unit = {
    vm.addRetribuidoService(
        cantidadRetribuidoInput.value.toIntOrNull() ?: 0,
        mesRetribuidoInput.value.toIntOrNull()?.coerceIn(1, 12) ?: payroll.value.month,
        anoRetribuidoInput.value.toIntOrNull() ?: payroll.value.year
    )
}
