/*
 * Chains the given comparator with a descending month tiebreak: only when base returns zero do
 * higher month numbers come first.
 */
package com.elrezo.cuadrantelocal.ui

class MainViewModelPayrollMonthThenComparator(
    private val base: Comparator<PayrollSavedMonth>
) : Comparator<PayrollSavedMonth> {
    override fun compare(a: PayrollSavedMonth, b: PayrollSavedMonth): Int {
        val byYear = base.compare(a, b)
        if (byYear != 0) return byYear
        return compareValues(b.month, a.month)
    }
}
