package com.elrezo.cuadrantelocal.ui.screens

// ===== comparadores top-level =====
/** Prioriza el año actual frente al resto; los demás quedan iguales entre sí. */
class CurrentYearFirstComparator<T>(private val currentYear: Int) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        // Casts to Int, so any other T throws ClassCastException when compared.
        val aIsNow = (a as Int) == currentYear
        val bIsNow = (b as Int) == currentYear
        // si a es currentYear y b no → a primero
        return compareValues(bIsNow, aIsNow)
    }
}
