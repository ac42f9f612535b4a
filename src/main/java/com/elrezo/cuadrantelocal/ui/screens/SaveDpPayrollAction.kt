/*
 * Saves the current month's payroll under contribution type "dp". Irpf, trienios and extra hours
 * come from the text fields when they parse, and otherwise from the payroll state. Sick days and
 * raise settings are passed through from the payroll unchanged.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.PayrollUi

internal class SaveDpPayrollAction(
    private val vm: MainViewModel,
    private val irpfInput: MutableState<String>,
    private val payroll: State<PayrollUi>,
    private val trieniosInput: MutableState<String>,
    private val horasExtraInput: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A comma decimal is accepted, so "15,5" becomes 15.5. Blank or bad text keeps payroll
        // irpfPercent.
        val irpf = irpfInput.value.replace(',', '.').toDoubleOrNull() ?: payroll.value.irpfPercent
        val trienios = trieniosInput.value.toIntOrNull() ?: payroll.value.trienios
        // This is an integer parse, so "3.5" falls back to payroll hoursExtra.
        val horasExtra = horasExtraInput.value.toIntOrNull() ?: payroll.value.hoursExtra
        vm.savePayrollForCurrentMonth(
            irpfPercent = irpf,
            contributionType = "dp",
            trienios = trienios,
            hoursExtra = horasExtra,
            sickDaysTwoMonthsAgo = payroll.value.sickDaysTwoMonthsAgo,
            annualRaisePercent = payroll.value.annualRaisePercent,
            raiseApplyMonth = payroll.value.raiseApplyMonth,
            raiseYear = payroll.value.raiseYear,
            securitySocialAmount = 0.0,
        )
    }
}
