/*
 * Orders shift templates by ascending sortOrder alone, so templates with equal sortOrder compare
 * as equal.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

internal class MainViewModelTemplatesBySortOrder : Comparator<ShiftTemplate> {
    override fun compare(a: ShiftTemplate, b: ShiftTemplate): Int =
        compareValues(a.sortOrder, b.sortOrder)
}
