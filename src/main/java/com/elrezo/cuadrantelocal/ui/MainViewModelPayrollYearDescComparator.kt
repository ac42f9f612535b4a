/*
 * Orders saved months by year, newest first, ignoring the month.
 */
package com.elrezo.cuadrantelocal.ui

class MainViewModelPayrollYearDescComparator : Comparator<PayrollSavedMonth> {
    override fun compare(a: PayrollSavedMonth, b: PayrollSavedMonth): Int = compareValues(b.year, a.year)
}
