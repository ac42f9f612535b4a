package com.elrezo.cuadrantelocal.ui

import java.util.Comparator

/**
 * Orders with the base comparator and, on ties, by the saved payroll month.
 */
class PayrollMonthComparator<T>(
    private val base: Comparator<T>
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val r = base.compare(o1, o2)
        if (r != 0) return r
        // The casts run only when base ties, so both elements must then be PayrollSavedMonth.
        val a = (o1 as PayrollSavedMonth).month
        val b = (o2 as PayrollSavedMonth).month
        return compareValues(a, b)
    }
}
