/*
 * Records a quantity and an amount carried from a source month and year into a pay month and year.
 */
package com.elrezo.cuadrantelocal.ui

/**
 * The default id is the current time in milliseconds, so items created in the same millisecond get
 * equal ids.
 */
data class PayrollRetribuidoItem(
    val id: Long = System.currentTimeMillis(),
    val quantity: Int,
    val sourceMonth: Int,
    val sourceYear: Int,
    val payMonth: Int,
    val payYear: Int,
    val amount: Double
)
