/*
 * Reads the raise fields as a year, a percent and a month, and calls addPayrollRaise with them. If
 * the year or month does not parse, the payroll value is used instead.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.PayrollUi

internal class AddPayrollRaiseAction(
    private val vm: MainViewModel,
    private val anoSubidaInput: MutableState<String>,
    private val payroll: State<PayrollUi>,
    private val subidaInput: MutableState<String>,
    private val mesAtrasosInput: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val year = anoSubidaInput.value.toIntOrNull() ?: payroll.value.year
        // A comma decimal is accepted, so "2,5" becomes 2.5. Text that does not parse gives 0.0,
        // not a payroll value.
        val percent = subidaInput.value.replace(',', '.').toDoubleOrNull() ?: 0.0
        // A month of 15 is clamped to 12 and 0 to 1. A blank field uses the payroll month.
        val month = mesAtrasosInput.value.toIntOrNull()?.coerceIn(1, 12) ?: payroll.value.month
        vm.addPayrollRaise(year = year, percent = percent, applyMonth = month)
    }
}
