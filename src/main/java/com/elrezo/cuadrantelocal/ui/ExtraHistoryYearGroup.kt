/*
 * Groups a year's ExtraHistoryItem rows with amount and points totals, all defaulting to empty or
 * zero.
 */
package com.elrezo.cuadrantelocal.ui

data class ExtraHistoryYearGroup(
    val year: Int,
    val items: List<ExtraHistoryItem> = emptyList(),
    val totalAmount: Double = 0.0,
    val totalPoints: Double = 0.0
)
