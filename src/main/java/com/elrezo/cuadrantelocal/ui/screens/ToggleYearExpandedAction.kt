/*
 * Stores the negation of the expanded value captured at construction under the group's year, so an
 * instance built with true always writes false.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.elrezo.cuadrantelocal.ui.PayrollHistoryYearGroup

internal class ToggleYearExpandedAction(
    private val expandedPayrollYears: SnapshotStateMap<Int, Boolean>,
    private val yearGroup: PayrollHistoryYearGroup,
    private val expanded: Boolean
) : () -> Unit {
    override fun invoke() {
        expandedPayrollYears[yearGroup.year] = !expanded
    }
}
