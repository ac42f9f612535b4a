/*
 * Click handler that sets the region it was built with on the view model, without changing any
 * menu state.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.util.SpainRegions

internal class SetRegionClick(
    private val vm: MainViewModel,
    private val selectedRegion: SpainRegions.Region
) : Function0<Unit> {
    override fun invoke() {
        vm.setRegion(selectedRegion.id)
    }
}
