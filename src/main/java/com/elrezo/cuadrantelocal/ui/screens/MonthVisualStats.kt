/*
 * Bundles four per-month counts with one preformatted text value for display.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal data class MonthVisualStats(
    val nightCount: Int,
    val festiveCount: Int,
    val servicesCount: Int,
    val restCount: Int,
    val icresEstimateText: String
)
