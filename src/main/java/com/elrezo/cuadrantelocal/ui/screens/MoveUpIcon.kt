/*
 * Composable up-arrow icon whose tint depends only on the fixed index, so it needs no template
 * list.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

// Dimmed when the template is already first.
internal class MoveUpIcon(private val index: Int) {
    @Composable
    operator fun invoke() {
        // This is the same index > 0 test as MoveUpAction: index 0 gets alpha 0.3 and every other
        // index gets full opacity.
        Icon(
            imageVector = Icons.Filled.KeyboardArrowUp,
            contentDescription = "Subir",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
                .copy(alpha = if (index > 0) 1f else 0.3f),
        )
    }
}
