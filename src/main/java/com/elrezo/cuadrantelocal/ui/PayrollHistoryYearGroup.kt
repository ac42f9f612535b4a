/*
 * Groups saved payroll months under their year, with items empty by default.
 */
package com.elrezo.cuadrantelocal.ui

data class PayrollHistoryYearGroup(
    val year: Int,
    val items: List<PayrollSavedMonth> = emptyList()
)
