/*
 * Add-button handler that checks the name and date fields, upserts the holiday through the view
 * model, then clears only the name field.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.ui.MainViewModel

// ===== helper para acción add =====
internal class HolidayAddAction(
    private val vm: MainViewModel,
    private val holidayName: MutableState<String>,
    private val holidayDate: MutableState<String>,
    private val holidayType: MutableState<HolidayType>,
) : () -> Unit {
    override fun invoke() {
        val name = getHolidayName(holidayName).trim()
        val dateIso = getHolidayDate(holidayDate).trim()
        // A blank name aborts silently, with no state changed.
        if (name.isBlank()) return
        // Only the digit shape is checked: 2024-13-40 passes, while 2024-1-5 is rejected.
        if (!dateIso.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) return
        vm.upsertHoliday(dateIso, name, getHolidayType(holidayType))
        setHolidayName(holidayName, "") // limpiar nombre
        // dejamos el tipo como está
    }
}
