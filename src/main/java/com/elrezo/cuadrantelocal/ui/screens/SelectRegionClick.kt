/*
 * Click handler for one region's menu item that sets that region on the view model and then closes
 * the shared region menu.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.util.SpainRegions

internal class SelectRegionClick(
    private val vm: MainViewModel,
    private val region: SpainRegions.Region,
    private val regionMenu: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        vm.setRegion(region.id)
        // Closing the menu here means one pick both updates the view model and dismisses the
        // dropdown.
        regionMenu.value = false
    }
}
