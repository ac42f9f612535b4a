/*
 * Click handler that shows the region menu by setting its shared visibility state to true.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenRegionMenuClick(
    private val regionMenu: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        regionMenu.value = true
    }
}
