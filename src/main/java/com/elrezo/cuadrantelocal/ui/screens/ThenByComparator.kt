package com.elrezo.cuadrantelocal.ui.screens

/** thenBy equivalente con selector ya aplicado (Int). */
class ThenByComparator<T>(private val base: Comparator<T>) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val first = base.compare(a, b)
        if (first != 0) return first
        // Ties sort by ascending year, e.g. current year first, then 2022 and 2023.
        return compareValues(a as Int, b as Int)
    }
}
