/*
 * Row label for the saved-services registry: its Spanish text offers hiding while the registry is
 * shown and viewing while it is hidden.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.RetribuidoRegistryLabel(showRetribuidoRegistry: Boolean) {
    Text(
        if (showRetribuidoRegistry) {
            "Ocultar servicios guardados"
        } else {
            "Ver servicios guardados"
        }
    )
}
