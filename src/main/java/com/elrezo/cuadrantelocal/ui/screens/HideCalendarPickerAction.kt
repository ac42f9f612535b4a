/*
 * Callback that closes the calendar picker by writing false to showCalendarPicker; the selected
 * calendar is left as it is.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class HideCalendarPickerAction(
    private val showCalendarPicker: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeShowCalendarPicker(showCalendarPicker, false)
    }
}
