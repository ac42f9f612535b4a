/*
 * Wraps the date-field MutableState as a (String) -> Unit callback that delegates to
 * setHolidayDate.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

// ===== helper para setter como clase =====
private class HolidayDateSetter(private val holidayDate: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) = setHolidayDate(holidayDate, value)
}
