/*
 * Row content showing a hardcoded Spanish label for the currently selected holiday type, read
 * through getHolidayType.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.data.model.HolidayType

// ===== helper para label del tipo sin resource access =====
private class HolidayTypeLabel(private val holidayType: MutableState<HolidayType>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // The when is used as an expression, so it must cover every HolidayType; a new value needs
        // a label here to compile.
        Text(
            when (getHolidayType(holidayType)) {
                HolidayType.NATIONAL -> "Nacional"
                HolidayType.REGIONAL -> "Autonómico"
                HolidayType.LOCAL -> "Local"
            },
        )
    }
}
