/*
 * Saves the current month's payroll under contribution type "ss". Irpf, trienios and extra hours
 * are taken from the fields when they parse, or from the payroll state when they don't. Sick days
 * and raise settings are copied from the payroll as they are.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.PayrollUi

internal class SaveSsPayrollAction(
    private val vm: MainViewModel,
    private val irpfInput: MutableState<String>,
    private val payroll: State<PayrollUi>,
    private val trieniosInput: MutableState<String>,
    private val horasExtraInput: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // "12,75" parses as 12.75. Anything unparseable keeps payroll irpfPercent.
        val irpf = irpfInput.value.replace(',', '.').toDoubleOrNull() ?: payroll.value.irpfPercent
        val trienios = trieniosInput.value.toIntOrNull() ?: payroll.value.trienios
        // Only whole numbers parse, so "2,5" keeps payroll hoursExtra.
        val horasExtra = horasExtraInput.value.toIntOrNull() ?: payroll.value.hoursExtra
        vm.savePayrollForCurrentMonth(
            irpfPercent = irpf,
            contributionType = "ss",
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
