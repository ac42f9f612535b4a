/*
 * Composable row label that finds the region matching the UI state's selectedRegionId and shows
 * its name, or a prompt to choose a region.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.MonthUi
import com.elrezo.cuadrantelocal.util.SpainRegions

internal class RegionMenuLabel(
    private val ui: State<MonthUi>
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading ui.value inside the composable means the label is redrawn when the selected
        // region id changes.
        val selected =
            SpainRegions.getRegions().firstOrNull {
                it.id ==
                    ui.value.selectedRegionId
            }
        // When no region matches, for example because the id is unset or unknown, the prompt is
        // shown instead of a name.
        Text(if (selected != null) "CCAA: ${selected.name}" else "Elegir comunidad autónoma")
    }
}
