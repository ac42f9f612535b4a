/*
 * Holds, as one immutable value, what a screen shows for a chosen year and month: hour, point and
 * amount totals, a day-month-year date with the time left, and history lists by item and by year.
 */
package com.elrezo.cuadrantelocal.ui

/**
 * Only targetYear and targetMonth are required. Every other field defaults to zero, false, an
 * empty string or an empty list, except specialPointsPerHour, which defaults to 1.5.
 */
data class ExtraUi(
    val targetYear: Int,
    val targetMonth: Int,
    val targetMonthLabel: String = "",
    val nocturnalHours: Double = 0.0,
    val festiveHours: Double = 0.0,
    val specialHours: Double = 0.0,
    val pointsApprox: Double = 0.0,
    val payableIcres: Int = 0,
    val amountApprox: Double = 0.0,
    val specialPointsPerHour: Double = 1.5,
    val reserveDay: Int = 0,
    val reserveMonth: Int = 0,
    val reserveYear: Int = 0,
    val yearsLeft: Int = 0,
    val monthsLeft: Int = 0,
    val daysLeft: Int = 0,
    val totalDaysLeft: Int = 0,
    val approxServicesLeft: Int = 0,
    val usingTargetDate: Boolean = false,
    val historyYear: Int = 0,
    val historyItems: List<ExtraHistoryItem> = emptyList(),
    val historyTotalAmount: Double = 0.0,
    val historyTotalPoints: Double = 0.0,
    val historyByYear: List<ExtraHistoryYearGroup> = emptyList()
)
