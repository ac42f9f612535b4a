/*
 * Composable button label, drawn in the button's RowScope, that names the region it was built with
 * in a Spanish prompt to load that region's holidays.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.elrezo.cuadrantelocal.util.SpainRegions

internal class RegionButtonLabel(
    private val selectedRegion: SpainRegions.Region
) {
    @Composable
    operator fun RowScope.invoke() {
        Text("Cargar festivos autonómicos de ${selectedRegion.name}")
    }
}
