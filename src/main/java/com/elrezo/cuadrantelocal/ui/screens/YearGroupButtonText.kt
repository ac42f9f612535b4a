/*
 * Builds a year-group button label from the expanded value fixed at construction, so the label
 * changes only when a new instance is created.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.elrezo.cuadrantelocal.ui.PayrollHistoryYearGroup

internal class YearGroupButtonText(
    private val expanded: Boolean,
    private val yearGroup: PayrollHistoryYearGroup
) {
    val content: @Composable RowScope.() -> Unit = {
        Text(if (expanded) "Año ${yearGroup.year} · ocultar meses" else "Año ${yearGroup.year} · ver meses")
    }
}
