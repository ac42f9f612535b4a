/*
 * Adds one clickable square swatch per preset colour to a lazy grid, as a function object applied
 * to a LazyGridScope. Clicking a swatch writes its colour into the shared MutableState. Every
 * swatch reads that same state to pick its border, so the write recomposes the swatches and the
 * border moves to the tapped colour.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Grid of preset colour swatches; the currently chosen one gets a border.
private class ShiftEditorAbbrPresetGrid(
    private val presets: List<Long>,
    private val abbrColor: MutableState<Long>,
) : Function1<LazyGridScope, Unit> {

    /**
     * Only registers the items on the given scope; the swatches are built when the enclosing lazy
     * grid composes them.
     */
    override fun invoke(grid: LazyGridScope) {
        // With a null key, swatches are identified by position; an empty preset list draws
        // nothing.
        grid.items(
            count = presets.size,
            key = null,
            contentType = { null }
        ) { index ->
            val c = presets[index]
            // Remembered per colour so the click lambda stays the same object across
            // recompositions; a different colour at this index gets a new lambda.
            val onClick = remember(c) { { abbrColor.value = c } }
            // Selection compares colour values, so duplicate presets would both show the border.
            val selected = abbrColor.value == c
            // The border is applied after the background, so it is drawn over the filled 26 dp
            // square. When a swatch is not selected its border is transparent, so selection
            // changes only the outline colour and never the layout.
            Box(
                modifier = Modifier
                    .size(26.dp)
                    .background(Color(c))
                    .clickable(onClick = onClick)
                    .border(
                        2.dp,
                        if (selected) MaterialTheme.colorScheme.onSurface else Color.Transparent,
                    ),
            )
        }
    }
}
