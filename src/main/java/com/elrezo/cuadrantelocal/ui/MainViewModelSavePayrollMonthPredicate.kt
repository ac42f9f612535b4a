/*
 * True when a saved month has the captured record's year and month; other fields are ignored.
 */
package com.elrezo.cuadrantelocal.ui

internal class MainViewModelSavePayrollMonthPredicate(
    private val record: PayrollSavedMonth
) : (PayrollSavedMonth) -> Boolean {
    override fun invoke(it: PayrollSavedMonth): Boolean = it.year == record.year && it.month == record.month
}
