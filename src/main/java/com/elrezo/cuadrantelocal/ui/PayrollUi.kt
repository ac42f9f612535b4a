/*
 * Holds one month's payroll state as an immutable value: the entered parameters (IRPF rate,
 * contribution type, trienios, extra hours, sick days, yearly raise), the amount fields from bruto
 * through the deductions to neto, and the history and registry lists.
 */
package com.elrezo.cuadrantelocal.ui

/**
 * Only year and month have no default, so a state can be built from those two alone; as a data
 * class, copy() replaces single fields and equals compares every field, the lists included.
 */
data class PayrollUi(
    val year: Int,
    val month: Int,
    val monthLabel: String = "",
    val irpfPercent: Double = 0.0,
    val contributionType: String = "dp",
    val trienios: Int = 0,
    val suggestedHoursExtra: Int = 0,
    val hoursExtra: Int = 0,
    val sickDaysTwoMonthsAgo: Int = 0, // Días de baja (IT) hace 2 meses
    val annualRaisePercent: Double = 0.0,
    val raiseApplyMonth: Int = 1, // 1..12
    val raiseYear: Int = 0,
    val securitySocialAmount: Double = 0.0,
    val icresApplied: Double = 0.0,
    val sourceIcresYear: Int = 0,
    val sourceIcresMonth: Int = 0,
    val bruto: Double = 0.0,
    val irpfAmount: Double = 0.0,
    val contributionAmount: Double = 0.0,
    val isfasAmount: Double = 0.0,
    val orphansAmount: Double = 0.0,
    val neto: Double = 0.0,
    val historyByYear: List<PayrollHistoryYearGroup> = emptyList(),
    val savedForCurrentMonth: Boolean = false,
    val raiseRegistry: List<PayrollRaiseItem> = emptyList(),
    val retribuidoRegistry: List<PayrollRetribuidoItem> = emptyList(),
    val retribuidoAppliedAmount: Double = 0.0
)
