/*
 * Wraps another template comparator and breaks its ties by ascending id, so templates with
 * different ids never compare equal.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

internal class MainViewModelTemplatesThenById(private val cmp: Comparator<ShiftTemplate>) :
    Comparator<ShiftTemplate> {
    override fun compare(a: ShiftTemplate, b: ShiftTemplate): Int {
        val base = cmp.compare(a, b)
        return if (base != 0) base else compareValues(a.id, b.id)
    }
}
