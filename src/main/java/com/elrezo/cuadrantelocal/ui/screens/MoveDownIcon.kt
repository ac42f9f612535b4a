/*
 * Composable down-arrow icon that reads the current template list, so the icon recomposes when
 * that list changes.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MonthUi

// Dimmed when the template is already last.
internal class MoveDownIcon(
    private val index: Int,
    private val ui: State<MonthUi>,
) {
    @Composable
    operator fun invoke() {
        // The alpha uses the same test as MoveDownAction, so the icon dims exactly when a click
        // would do nothing; with 4 templates, index 3 gets 0.3.
        Icon(
            imageVector = Icons.Filled.KeyboardArrowDown,
            contentDescription = "Bajar",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
                .copy(alpha = if (index < ui.value.templates.lastIndex) 1f else 0.3f),
        )
    }
}
