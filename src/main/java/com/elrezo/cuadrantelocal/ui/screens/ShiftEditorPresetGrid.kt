/*
 * Adds one 26 dp square per preset ARGB color to a lazy grid, with colorState driving both sides
 * of the selection. Tapping a square writes that color into colorState. The square whose color
 * equals the value read back from colorState gets a visible 2 dp border.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Cuadrícula de colores de fondo predefinidos; el color seleccionado se marca con un borde. */
internal class ShiftEditorPresetGrid(
    private val presets: List<Long>,
    private val colorState: MutableState<Long>,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) = grid.items(presets) { c ->
        Box(
            modifier = Modifier
                .size(26.dp)
                .background(Color(c))
                .clickable(
                    onClick = remember(c) {
                        // remember keyed on c keeps the same click lambda for a given color across
                        // recompositions and builds a new one only when c changes.
                        object : () -> Unit {
                            override fun invoke() {
                                writeColor(colorState = colorState, c = c)
                            }
                        }
                    },
                )
                .border(
                    width = 2.dp,
                    color = if (readColor(colorState = colorState) == c) {
                        // Matching is exact Long equality, so a state value that equals no preset
                        // leaves every square without a visible border.
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        Color.Transparent
                    },
                ),
        )
    }
}
