/*
 * Click callback bound to one CalendarItem that records its id as the selected calendar; it does
 * not close the picker.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class SelectCalendarAction(
    private val cal: com.elrezo.cuadrantelocal.ui.screens.CalendarItem,
    private val selectedCalendarId: androidx.compose.runtime.MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        writeSelectedCalendarId(selectedCalendarId, cal.id)
    }
}
