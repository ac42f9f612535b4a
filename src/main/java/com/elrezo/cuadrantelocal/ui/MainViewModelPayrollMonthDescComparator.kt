/*
 * Orders saved months by month number, descending, ignoring the year.
 */
package com.elrezo.cuadrantelocal.ui

class MainViewModelPayrollMonthDescComparator : Comparator<PayrollSavedMonth> {
    override fun compare(a: PayrollSavedMonth, b: PayrollSavedMonth): Int = compareValues(b.month, a.month)
}
