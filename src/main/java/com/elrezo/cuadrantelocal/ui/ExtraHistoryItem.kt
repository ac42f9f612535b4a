/*
 * Holds one month's figures: month number and label, points, icres and amount.
 */
package com.elrezo.cuadrantelocal.ui

data class ExtraHistoryItem(
    val month: Int,
    val monthLabel: String,
    val points: Double,
    val icres: Int,
    val amount: Double
)
