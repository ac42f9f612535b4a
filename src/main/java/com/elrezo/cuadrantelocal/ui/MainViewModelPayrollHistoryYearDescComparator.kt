/*
 * Sorts year groups newest first by comparing b's year against a's.
 */
package com.elrezo.cuadrantelocal.ui

class MainViewModelPayrollHistoryYearDescComparator : Comparator<PayrollHistoryYearGroup> {
    override fun compare(a: PayrollHistoryYearGroup, b: PayrollHistoryYearGroup): Int = compareValues(b.year, a.year)
}
