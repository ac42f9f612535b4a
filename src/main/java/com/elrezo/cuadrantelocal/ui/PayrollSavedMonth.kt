package com.elrezo.cuadrantelocal.ui

/**
 * Only year and month lack defaults, so a month can be built from its date alone; the calculated
 * amounts then stay 0.0 until filled in.
 */
data class PayrollSavedMonth(
    val year: Int,
    val month: Int,
    val irpfPercent: Double = 0.0,
    val contributionType: String = "dp",
    val trienios: Int = 0,
    val hoursExtra: Int = 0,
    val sickDaysTwoMonthsAgo: Int = 0,
    val annualRaisePercent: Double = 0.0,
    val raiseApplyMonth: Int = 1,
    val raiseYear: Int = 0,         // year, or 0
    val securitySocialAmount: Double = 0.0,
    val icresApplied: Double = 0.0,
    val sourceIcresYear: Int = 0,   // Year ICRES retribuido is from, 0 = none
    val sourceIcresMonth: Int = 0,  // Month ICRES retribuido is from, 0 = none
    // Calculated values
    val bruto: Double = 0.0,
    val irpfAmount: Double = 0.0,
    val contributionAmount: Double = 0.0,
    val isfasAmount: Double = 0.0,
    val orphansAmount: Double = 0.0,
    val neto: Double = 0.0
)
