/*
 * Each emitted template list is sorted by trimmed, uppercased abbr then name, and duplicates of
 * that pair are dropped before the list goes downstream; an empty list passes on empty.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import java.util.HashSet
import kotlinx.coroutines.flow.FlowCollector

class TemplateDistinctCollector(
    private val downstream: FlowCollector<List<ShiftTemplate>>
) : FlowCollector<List<ShiftTemplate>> {
    override suspend fun emit(value: List<ShiftTemplate>) {
        // A fresh set per emission, so duplicates are removed within one list only, never across
        // successive lists.
        val seen = HashSet<String>()
        val result = mutableListOf<ShiftTemplate>()
        // Keep only the first template for each case-insensitive abbr/name pair
        for (template in value.sortedWith(compareBy<ShiftTemplate> { it.abbr.trim().uppercase() }.thenBy { it.name.trim().uppercase() })) {
            // Because sortedWith is stable, templates " n " and "N" with the same abbr share key
            // and the earlier one in the input is kept.
            val key = template.abbr.trim().uppercase() + "|" + template.name.trim().uppercase()
            if (seen.add(key)) result += template
        }
        downstream.emit(result)
    }
}
