/*
 * Composable that shows one region's name as plain text, used as the label of each region dropdown
 * item.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.elrezo.cuadrantelocal.util.SpainRegions

internal class RegionItemLabel(
    private val region: SpainRegions.Region
) {
    @Composable
    operator fun invoke() {
        Text(region.name)
    }
}
