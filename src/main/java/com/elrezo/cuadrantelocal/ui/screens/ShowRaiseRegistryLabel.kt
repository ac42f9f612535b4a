/*
 * Row label for the saved-months registry, offering hiding when it is shown and viewing when it is
 * hidden.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.ShowRaiseRegistryLabel(showRaiseRegistry: Boolean) {
    Text(
        if (showRaiseRegistry) {
            "Ocultar meses guardados"
        } else {
            "Ver meses guardados"
        }
    )
}
