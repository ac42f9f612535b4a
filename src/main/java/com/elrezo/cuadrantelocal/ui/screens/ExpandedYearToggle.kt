/*
 * Click handler that flips one year's entry in a shared snapshot map.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

// ===== helper para toggle de año =====
internal class ExpandedYearToggle(
    private val expandedYears: SnapshotStateMap<Int, Boolean>,
    private val year: Int,
    private val expanded: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Negates the captured flag, not the map's current value.
        expandedYears[year] = !expanded
    }
}
