/*
 * Compose tests of the month screen under Robolectric, inheriting the started app from
 * AppStartTest. A day cell is found as a clickable node carrying the day number. Opening it shows
 * a dialog whose controls are matched only inside that dialog. Each action is checked by polling
 * the view model's uiState or the grid, because writes reach the state asynchronously. The last
 * test also writes to the calendar provider and reads the exported events back.
 */
package com.elrezo.cuadrantelocal

import android.Manifest
import android.content.ContentValues
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import com.elrezo.cuadrantelocal.ui.screens.formatHours
import com.elrezo.cuadrantelocal.util.DateUtil
import com.elrezo.cuadrantelocal.util.Seeds
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MonthScreenTest : AppStartTest() {
    // Days 4 to 25 of the shown month appear once in its grid.
    private fun day(n: Int) = LocalDate.now().withDayOfMonth(n)
    /**
     * Looks the entry up by ISO date string; it is null while the day has nothing stored.
     */
    private fun entry(n: Int) = vm.uiState.value.entries[day(n).toString()]
    private fun waitFor(condition: () -> Boolean) = composeRule.waitUntil(timeoutMillis = 5_000, condition = condition)
    /**
     * Limits matches to nodes inside a dialog, so labels such as M or Nota are not confused with
     * the same text in the grid.
     */
    private fun inDialog(text: String) = composeRule.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    /**
     * Both the day number and the abbreviation must sit on the same clickable node, which is the
     * merged cell.
     */
    private fun cellShows(n: Int, abbr: String) =
        composeRule.onAllNodes(hasText("$n") and hasClickAction() and hasText(abbr)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Matches the header built from the view model's month name followed by the year.
     */
    private fun titleShown(ym: YearMonth) =
        composeRule.onAllNodes(hasText("${vm.monthLabel(ym.monthValue)} ${ym.year}")).fetchSemanticsNodes().isNotEmpty()

    private fun openDay(n: Int) {
        waitFor { vm.uiState.value.templates.isNotEmpty() }
        composeRule.onNode(hasText("$n") and hasClickAction()).performScrollTo().performClick()
    }

    @Test
    fun assignsShiftsToTwoDaysAndClearsOne() {
        openDay(10)
        inDialog("M").performClick()
        waitFor { cellShows(10, "M") }
        openDay(11)
        inDialog("T").performClick()
        // M and T count 480 minutes each, so the two days total 960.
        waitFor { cellShows(11, "T") && vm.uiState.value.totalMinutes == 960 }
        openDay(10)
        inDialog("Quitar turno").performClick()
        // Clearing day 10 leaves only T's 480 minutes.
        waitFor { !cellShows(10, "M") && vm.uiState.value.totalMinutes == 480 }
    }

    @Test
    fun summaryShowsHoursAgainstTheObjectiveCountsAndChips() {
        // Waits for every seeded template, so the N and S ids exist before they are used.
        waitFor { vm.uiState.value.templates.size == Seeds.defaultTemplates().size }
        // Tuesday and Wednesday of the grid's second week: never festive, unless a holiday.
        val (tuesday, wednesday) = DateUtil.gcMonthGridDays(vm.uiState.value.year, vm.uiState.value.month).drop(8).take(2)
        val ids = vm.uiState.value.templates.associate { it.abbr to it.id }
        vm.setDayShift(tuesday.toString(), ids.getValue("N"))
        vm.setDayShift(wednesday.toString(), ids.getValue("S"))
        // N before S counts 2 h and S 6 h.
        val objective = formatHours(vm.uiState.value.objectiveHours)
        // Each line is polled separately, and its exact text, including the three spaces between
        // counts, must appear.
        listOf("Horas: ${formatHours(8.0)} / $objective", "N: 1   S: 1", "Noches: 1", "Descansos: 1").forEach { text ->
            waitFor { composeRule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun savesAndClearsNoteAndHoursOverride() {
        openDay(10)
        inDialog("Nota").performTextInput("Llevar llaves")
        inDialog("Guardar nota").performClick()
        waitFor { entry(10)?.note == "Llevar llaves" }
        inDialog("Borrar nota").performClick()
        waitFor { entry(10)?.note == "" }
        inDialog("Horas").performScrollTo().performTextInput("6")
        inDialog("Minutos").performTextInput("30")
        inDialog("Guardar horas").performScrollTo().performClick()
        // 6 h 30 min is stored as 390 minutes.
        waitFor { entry(10)?.overrideComputableMinutes == 390 }
        inDialog("Quitar horas").performClick()
        // Removing the override stores null, not 0.
        waitFor { entry(10)?.overrideComputableMinutes == null }
    }

    @Test
    fun storesLateHoursAndMinutesAsMinutes() {
        openDay(10)
        inDialog("Retraso (h)").performScrollTo().performTextInput("1")
        inDialog("Retraso (min)").performTextInput("30")
        inDialog("Guardar retraso").performScrollTo().performClick()
        // 1 h 30 min is stored as 90 minutes.
        waitFor { entry(10)?.lateMinutes == 90 }
    }

    @Test
    fun buttonsAndSwipesChangeTheMonth() {
        val shown = YearMonth.now()
        composeRule.onNodeWithContentDescription("Mes siguiente").performClick()
        waitFor { titleShown(shown.plusMonths(1)) }
        composeRule.onNodeWithContentDescription("Mes anterior").performClick()
        waitFor { titleShown(shown) }
        // A swipe from 90% to 10% of the width moves one month forward, and the reverse swipe
        // moves one back.
        composeRule.onRoot().performTouchInput { swipeLeft(startX = width * 0.9f, endX = width * 0.1f) }
        waitFor { titleShown(shown.plusMonths(1)) }
        composeRule.onRoot().performTouchInput { swipeRight(startX = width * 0.1f, endX = width * 0.9f) }
        waitFor { titleShown(shown) }
    }

    @Test
    fun exportsShiftDaysToTheChosenCalendar() {
        val app = composeRule.activity.application
        // Grants read and write calendar permissions to the application before anything is
        // exported.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Adds one owner-level calendar named Trabajo, which the export dialog then offers for
        // choosing.
        app.contentResolver.insert(Calendars.CONTENT_URI, ContentValues().apply {
            put(Calendars.CALENDAR_DISPLAY_NAME, "Trabajo")
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
        })
        waitFor { vm.uiState.value.templates.isNotEmpty() }
        val ids = vm.uiState.value.templates.associate { it.abbr to it.id }
        vm.setDayShift(day(10).toString(), ids.getValue("M"))
        vm.setDayShift(day(11).toString(), ids.getValue("N"))
        // Both days must be stored before exporting, because setDayShift returns before the write
        // shows in the state.
        waitFor { entry(10)?.templateId != null && entry(11)?.templateId != null }

        exportShownMonth()
        // Reads back the title and start of every event, ordered by DTSTART so day 10 comes first.
        val events = app.contentResolver.query(Events.CONTENT_URI, arrayOf(Events.TITLE, Events.DTSTART), null, null, Events.DTSTART)!!
            .use { c -> buildList { while (c.moveToNext()) add(c.getString(0) to c.getLong(1)) } }
        fun utcMidnight(n: Int) = day(n).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // Each day becomes one event titled with the abbreviation, a dash and the name, starting
        // at that day's UTC midnight; the N starts at midnight, not at 22:00.
        assertEquals(listOf("M - Mañana" to utcMidnight(10), "N - Noche" to utcMidnight(11)), events)

        composeRule.onNodeWithContentDescription("Mes siguiente").performScrollTo().performClick()
        waitFor { titleShown(YearMonth.now().plusMonths(1)) }
        // The next month has no shifts, so the export ends in a toast instead of events.
        exportShownMonth()
        assertEquals("No hay turnos para exportar en este mes", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Confirms, picks the Trabajo calendar and exports, then waits for idle so the provider writes
     * or the toast are done before the caller reads them.
     */
    private fun exportShownMonth() {
        composeRule.onNodeWithText("Exportar al calendario").performScrollTo().performClick()
        inDialog("Continuar").performClick()
        inDialog("Trabajo").performClick()
        inDialog("Exportar").performClick()
        composeRule.waitForIdle()
    }
}
