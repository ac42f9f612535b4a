/*
 * Pairs a label and a value text with a Compose color for one chip.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.ui.graphics.Color

internal data class SummaryChipData(
    val label: String,
    val value: String,
    val color: Color
)
