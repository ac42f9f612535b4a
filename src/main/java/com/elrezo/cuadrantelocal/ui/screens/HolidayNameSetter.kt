/*
 * Wraps the name-field MutableState as a (String) -> Unit callback that delegates to
 * setHolidayName.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

// ===== helper para setter como clase =====
private class HolidayNameSetter(private val holidayName: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) = setHolidayName(holidayName, value)
}
