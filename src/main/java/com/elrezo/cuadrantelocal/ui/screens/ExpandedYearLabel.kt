/*
 * Composable row content that shows a year's label, worded by the expanded flag captured at
 * construction; the RowScope parameter goes unused.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// ===== helper para label del año =====
private class ExpandedYearLabel(
    private val expanded: Boolean,
    private val year: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        val txt = if (expanded) "Año $year · ocultar" else "Año $year · ver festivos"
        Text(txt)
    }
}
