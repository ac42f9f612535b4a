/*
 * Raise percentage for a year and applyMonth, with id defaulting to construction time in
 * milliseconds.
 */
package com.elrezo.cuadrantelocal.ui

data class PayrollRaiseItem(
    val id: Long = System.currentTimeMillis(),
    val year: Int,
    val percent: Double,
    val applyMonth: Int
)
