/*
 * Dropdown content with one item per holiday type; each item stores its type in the shared type
 * state, then closes the menu by passing false to setTypeMenu.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.data.model.HolidayType

// ===== menú de tipo =====
private class HolidayTypeMenu(
    private val holidayType: MutableState<HolidayType>,
    private val typeMenu: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope,
    ) {
        // The ColumnScope argument is unused; items are emitted in a fixed order: national,
        // regional, local.
        DropdownMenuItem(
            text = HolidayTypeMenuTexts.national,
            onClick = {
                setHolidayType(holidayType, HolidayType.NATIONAL)
                setTypeMenu(typeMenu, false)
            },
        )
        DropdownMenuItem(
            text = HolidayTypeMenuTexts.regional,
            onClick = {
                setHolidayType(holidayType, HolidayType.REGIONAL)
                setTypeMenu(typeMenu, false)
            },
        )
        // Picking the type that is already chosen still rewrites the state and closes the menu.
        DropdownMenuItem(
            text = HolidayTypeMenuTexts.local,
            onClick = {
                setHolidayType(holidayType, HolidayType.LOCAL)
                setTypeMenu(typeMenu, false)
            },
        )
    }
}
