/*
 * Orders saved months by year, ascending so oldest first; month is ignored.
 */
package com.elrezo.cuadrantelocal.ui

class MainViewModelSavePayrollYearComparator : Comparator<PayrollSavedMonth> {
    override fun compare(a: PayrollSavedMonth, b: PayrollSavedMonth): Int = compareValues(a.year, b.year)
}
