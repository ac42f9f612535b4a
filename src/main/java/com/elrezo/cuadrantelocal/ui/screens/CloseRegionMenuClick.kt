/*
 * Click handler that hides the region menu by setting its shared visibility state to false.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseRegionMenuClick(
    private val regionMenu: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        regionMenu.value = false
    }
}
