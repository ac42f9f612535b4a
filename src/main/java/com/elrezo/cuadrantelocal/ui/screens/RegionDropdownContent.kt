package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.util.SpainRegions

internal class RegionDropdownContent(
    private val vm: MainViewModel,
    private val regionMenu: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Adds one item per region, in the order of SpainRegions.getRegions(); each click handler
        // captures its own region.
        SpainRegions.getRegions().forEach { r ->
            DropdownMenuItem(
                text = { RegionItemLabel(r)() },
                onClick = SelectRegionClick(vm, r, regionMenu)
            )
        }
    }
}
