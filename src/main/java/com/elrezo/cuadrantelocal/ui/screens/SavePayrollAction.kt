/*
 * Collects the IRPF, trienios and overtime text fields along with values already held in the
 * payroll state, and passes them to the view model to save the current month.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.PayrollUi

internal class SavePayrollAction(
    private val vm: MainViewModel,
    private val irpfInput: MutableState<String>,
    private val payroll: State<PayrollUi>,
    private val trieniosInput: MutableState<String>,
    private val horasExtraInput: MutableState<String>
) : () -> Unit {
    /**
     * IRPF commas become dots before parsing, so "15,5" is saved as 15.5; the final argument is
     * always passed as 0.0.
     */
    override fun invoke() {
        // Empty or invalid inputs fall back to 0, or to the stored overtime hours
        vm.savePayrollForCurrentMonth(
            irpfInput.value.replace(',', '.').toDoubleOrNull() ?: 0.0,
            payroll.value.contributionType,
            trieniosInput.value.toIntOrNull() ?: 0,
            horasExtraInput.value.toIntOrNull() ?: payroll.value.hoursExtra,
            payroll.value.sickDaysTwoMonthsAgo,
            payroll.value.annualRaisePercent,
            payroll.value.raiseApplyMonth,
            payroll.value.raiseYear,
            0.0
        )
    }
}
