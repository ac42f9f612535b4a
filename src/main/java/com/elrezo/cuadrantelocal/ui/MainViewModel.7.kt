package com.elrezo.cuadrantelocal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import kotlinx.coroutines.launch

class MainViewModel(private val repo: AppRepository) : ViewModel() {

    fun savePayrollForCurrentMonth(
        irpfPercent: Double,
        contributionType: String,
        trienios: Int,
        hoursExtra: Int,
        sickDaysTwoMonthsAgo: Int,
        annualRaisePercent: Double,
        raiseApplyMonth: Int,
        raiseYear: Int,
        securitySocialAmount: Double
    ) = viewModelScope.launch {
        repo.upsertSetting("payroll_irpf", irpfPercent.toString())
        repo.upsertSetting("payroll_contribution_type", contributionType)
        repo.upsertSetting("payroll_trienios", trienios.coerceAtLeast(0).toString())
        repo.upsertSetting("payroll_raise_percent", annualRaisePercent.coerceAtLeast(0.0).toString())
        // The stored apply month is clamped, so 0 becomes 1 and 13 becomes 12.
        repo.upsertSetting("payroll_raise_apply_month", raiseApplyMonth.coerceIn(1, 12).toString())
        repo.upsertSetting("payroll_raise_year", raiseYear.toString())
        repo.upsertSetting("payroll_ss_amount", securitySocialAmount.coerceAtLeast(0.0).toString())

        // The record's year and month come from the UI state, not from the parameters.
        val state = payrollUiState.value
        val current = buildPayrollRecord(
            state.year,
            state.month,
            irpfPercent,
            contributionType,
            trienios,
            hoursExtra,
            sickDaysTwoMonthsAgo,
            annualRaisePercent,
            raiseApplyMonth,
            raiseYear,
            securitySocialAmount,
            state.icresApplied,
            state.sourceIcresYear,
            state.sourceIcresMonth,
            state.raiseRegistry,
            state.retribuidoAppliedAmount
        )

        val currentSetting = repo.getSetting("payroll_records")
        val list = decodePayrollRecords(currentSetting?.value).toMutableList()
        // Drop any record for the same year and month first, so re-saving a month replaces it and
        // each month keeps at most one record.
        list.removeAll { it.year == current.year && it.month == current.month }
        list += current
        // Order is by year, then month, so 2023/12 comes before 2024/1.
        val sorted = list.sortedWith(compareBy<PayrollSavedMonth> { it.year }.thenBy { it.month })
        repo.upsertSetting("payroll_records", encodePayrollRecords(sorted))
    }

    fun addPayrollRaise(year: Int, percent: Double, applyMonth: Int) = viewModelScope.launch {
        val current = repo.getSetting("payroll_raise_registry")
        val list = decodePayrollRaiseRegistry(current?.value).toMutableList()
        list += PayrollRaiseItem(
            id = System.currentTimeMillis(),
            year = year,
            percent = percent,
            applyMonth = applyMonth.coerceIn(1, 12)
        )
        repo.upsertSetting("payroll_raise_registry", encodePayrollRaiseRegistry(list))
    }

    fun deletePayrollRaise(id: Long) = viewModelScope.launch {
        val current = repo.getSetting("payroll_raise_registry")
        // Every item whose id matches is removed. Ids come from the add time in milliseconds, so
        // two items added within the same millisecond share an id.
        val list = decodePayrollRaiseRegistry(current?.value).filterNot { it.id == id }
        repo.upsertSetting("payroll_raise_registry", encodePayrollRaiseRegistry(list))
    }

    fun addRetribuidoService(quantity: Int, sourceMonth: Int, sourceYear: Int) = viewModelScope.launch {
        val current = repo.getSetting("payroll_retribuido_registry")
        val list = decodePayrollRetribuidoRegistry(current?.value).toMutableList()
        list += PayrollRetribuidoItem(
            id = System.currentTimeMillis(),
            quantity = quantity.coerceAtLeast(0),
            sourceMonth = sourceMonth.coerceIn(1, 12),
            sourceYear = sourceYear
        )
        repo.upsertSetting("payroll_retribuido_registry", encodePayrollRetribuidoRegistry(list))
    }

    fun deleteRetribuidoService(id: Long) = viewModelScope.launch {
        val current = repo.getSetting("payroll_retribuido_registry")
        val list = decodePayrollRetribuidoRegistry(current?.value).filterNot { it.id == id }
        repo.upsertSetting("payroll_retribuido_registry", encodePayrollRetribuidoRegistry(list))
    }

    fun saveSpecialPointsPerHour(value: Double) = viewModelScope.launch {
        repo.upsertSetting("payroll_special_points_per_hour", value.coerceAtLeast(0.0).toString())
    }

    // Night hours run from 22:00 to 06:00.
    private fun isNocturnal(minuteOfDay: Int): Boolean {
        // The night window wraps past midnight, so the two bounds are joined with "or". 23:00
        // (1380) and 02:00 (120) count as night; 06:00 (360) and 22:00 minus one minute (1319) do
        // not.
        return minuteOfDay >= 22 * 60 || minuteOfDay < 6 * 60
    }

}
