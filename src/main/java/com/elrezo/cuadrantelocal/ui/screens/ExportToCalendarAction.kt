/*
 * Confirm action for the calendar picker: when a calendar is selected, it stores the choice in
 * SharedPreferences, closes the picker, and exports the shown month's entries and templates with
 * exportMonthToCalendar. It then reports the returned count in a toast.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.ui.MonthUi
import java.time.YearMonth

internal class ExportToCalendarAction(
    private val prefs: android.content.SharedPreferences,
    private val ctx: android.content.Context,
    private val selectedCalendarId: androidx.compose.runtime.MutableState<Long?>,
    private val showCalendarPicker: androidx.compose.runtime.MutableState<Boolean>,
    private val ui: androidx.compose.runtime.State<MonthUi>
) : () -> Unit {
    override fun invoke() {
        val id = readSelectedCalendarId(selectedCalendarId)
        // With no calendar selected, nothing happens and the picker stays open.
        if (id != null) {
            // The id is kept under the key selected_calendar_id; apply() writes it asynchronously.
            prefs.edit().putLong("selected_calendar_id", id).apply()
            writeShowCalendarPicker(showCalendarPicker, false)
            // The month is built from the year and month fields of the current MonthUi.
            val exported = exportMonthToCalendar(
                context = ctx,
                month = YearMonth.of(readMonthUi(ui).year, readMonthUi(ui).month),
                entries = readMonthUi(ui).entries,
                templates = readMonthUi(ui).templates,
                calendarId = id
            )
            // A count of zero or less shows the no-shifts message instead.
            if (exported > 0) android.widget.Toast.makeText(ctx, "Exportados $exported turnos al calendario", android.widget.Toast.LENGTH_SHORT).show()
            else android.widget.Toast.makeText(ctx, "No hay turnos para exportar en este mes", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
