/*
 * Drives the Saldos screen of the running MainActivity with Compose test actions, while shifts and
 * notes are set straight through the view model; results are then read both from screen text and
 * from vm.uiState. Every test calls openSaldos first, which waits for the seeded templates and the
 * first holiday load before tapping the tab, so lookups by abbreviation and holiday counts have
 * data to match. File export and import go through answerPicker, which hands a temp file back as
 * the result of the document picker the last click opened. That click must come first, or no
 * request is pending.
 */
package com.elrezo.cuadrantelocal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.elrezo.cuadrantelocal.util.DateUtil
import com.elrezo.cuadrantelocal.util.Seeds
import java.io.File
import java.time.LocalDate
import java.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Saldos tab from the app's start: balances, rests, holidays, backup and the .ics export. */
@RunWith(RobolectricTestRunner::class)
class SaldosTest : AppStartTest() {
    /**
     * Read afresh on every use, so each condition given to TestHosts.await sees the latest state
     * rather than a captured snapshot.
     */
    private val ui get() = vm.uiState.value
    /**
     * Taken from the clock, so the holiday labels and dates typed below follow the year the test
     * runs in.
     */
    private val year = LocalDate.now().year

    private fun openSaldos() {
        // Both conditions matter: setShift looks templates up by abbreviation, and the holiday
        // tests count managed holidays, which stay empty until the first load.
        TestHosts.await { ui.templates.size == Seeds.defaultTemplates().size && ui.managedHolidays.isNotEmpty() }
        composeRule.onNodeWithText("Saldos").performClick()
    }

    /**
     * Scrolls first because the Saldos fields sit in a scrolling column; replacement clears the
     * field instead of appending to it.
     */
    private fun type(label: String, text: String) = composeRule.onNodeWithText(label).performScrollTo().performTextReplacement(text)
    private fun click(text: String) = composeRule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Returns once at least one node shows the exact text, and fails after ten seconds.
     */
    private fun awaitText(text: String) = composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Skips the calendar UI; first throws NoSuchElementException if no template has that
     * abbreviation.
     */
    private fun setShift(dateIso: String, abbr: String) = vm.setDayShift(dateIso, ui.templates.first { it.abbr == abbr }.id)

    /** Weekdays of the visible GC month that are not holidays. */
    private fun workdays() = DateUtil.gcMonthGridDays(ui.year, ui.month)
        .filter { it.dayOfWeek.value <= 5 && it.toString() !in ui.holidays }.map { it.toString() }

    /** Answers the document picker the last button opened with a file of the test's own. */
    private fun answerPicker(file: File) {
        // Lets the click's recomposition and activity launch finish, so the picker request exists
        // before it is taken.
        composeRule.waitForIdle()
        val shadow = shadowOf(composeRule.activity)
        // Takes the latest request off Robolectric's queue; it is null, and the next line fails,
        // if the click started nothing.
        val request = shadow.nextStartedActivityForResult
        // Replies with RESULT_OK and a file Uri, so the app writes to or reads from the test's
        // temp file.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun vacationAndPersonalDaysTotalsAreSavedAndUsedDaysCounted() {
        openSaldos()
        // Destructuring takes the first two workdays, so the month needs at least two; the V and
        // the AP each use one day of the yearly totals.
        val (vDay, apDay) = workdays()
        setShift(vDay, "V")
        setShift(apDay, "AP")
        type("Vacaciones (VAC) del año", "22")
        type("Asuntos propios (AP) del año", "6")
        click("Guardar")
        // 22 minus the one V day gives 21, and 6 minus the one AP day gives 5; the double space
        // before the bar is part of the label.
        awaitText("VAC usadas: 1  |  Restantes: 21")
        awaitText("AP usados: 1  |  Restantes: 5")
    }

    @Test
    fun manualRestsAddToTheRemainingDfAndDs() {
        openSaldos()
        type("DF manual", "2")
        type("DS manual", "1")
        click("Guardar ajuste")
        // Waiting on the state first means dfGenerated and dsGenerated below are read after the
        // save; with 3 generated DF, the label expected is Restantes: 5.
        TestHosts.await { ui.dfManual == 2 && ui.dsManual == 1 }
        awaitText("DF usados: 0  |  Restantes: ${ui.dfGenerated + 2}")
        awaitText("DS usados: 0  |  Restantes: ${ui.dsGenerated + 1}")
    }

    @Test
    fun regionLoadsItsHolidayForThisAndNextYear() {
        openSaldos()
        click("Comunidad: ")
        composeRule.onNodeWithText("Madrid").performScrollTo().performClick()
        // Choosing the region must add its holiday twice, once for this year and once for the
        // next.
        TestHosts.await { ui.managedHolidays.count { it.name == "Día de la Comunidad de Madrid" } == 2 }
        click("Mostrar festivos $year")
        composeRule.onNodeWithText("Día de la Comunidad de Madrid").performScrollTo()
        // After the choice the region button shows the code MD rather than the name.
        awaitText("Comunidad: MD")
    }

    @Test
    fun localHolidayIsAddedAndDeletedAndABlankNameOrBadDateRefused() {
        openSaldos()
        val date = "$year-06-17"
        // A month without its leading zero is refused, then a blank name at a good date; only the
        // third try, with a name and the Local type, is stored.
        type("Fecha (YYYY-MM-DD)", "$year-7-5")
        type("Nombre", "Fiesta mala")
        click("Añadir festivo")
        type("Fecha (YYYY-MM-DD)", date)
        type("Nombre", "   ")
        click("Añadir festivo")
        type("Nombre", "San Antonio")
        click("Tipo: Nacional")
        composeRule.onNodeWithText("Local").performClick()
        click("Añadir festivo")
        TestHosts.await { ui.managedHolidays.any { it.dateIso == date } }
        assertEquals("San Antonio", ui.managedHolidays.single { it.dateIso == date }.name)
        assertTrue(ui.managedHolidays.none { it.name == "Fiesta mala" })
        // The name field is emptied after a successful add.
        composeRule.onNodeWithText("Nombre").assertTextEquals("Nombre", "")

        click("Mostrar festivos $year")
        composeRule.onNodeWithText("$date  •  Local").performScrollTo()
        // The Eliminar buttons follow this year's holidays in date order, so the new date's index
        // in that sorted list picks its button.
        val row = ui.managedHolidays.filter { it.dateIso.startsWith("$year") }.sortedBy { it.dateIso }.indexOfFirst { it.dateIso == date }
        composeRule.onAllNodesWithText("Eliminar")[row].performScrollTo().performClick()
        TestHosts.await { ui.managedHolidays.none { it.dateIso == date } }
    }

    @Test
    fun backupExportedToThePickedFileIsImportedBack() {
        openSaldos()
        val day = workdays().first()
        setShift(day, "N")
        // Wait until the shift is stored, so the export captures it.
        TestHosts.await { ui.entries[day]?.templateId != null }
        val file = File.createTempFile("backup", ".json")
        click("Exportar")
        answerPicker(file)
        // The file holding the templates key marks the export as written.
        TestHosts.await { file.readText().contains("\"templates\"") }

        // Clearing the day makes the import visible: the N can only come back from the file.
        vm.clearDayShift(day)
        TestHosts.await { ui.entries[day]?.templateId == null }
        click("Importar")
        answerPicker(file)
        TestHosts.awaitEquals("N") { ui.entries[day]?.templateId?.let { id -> ui.templates.firstOrNull { it.id == id }?.abbr } }

        // A file that is no backup is refused with a message, and the data stay as they were.
        click("Importar")
        answerPicker(File.createTempFile("otro", ".json").apply { writeText("no es una copia") })
        // ShadowToast keeps the last toast's text, polled until it matches.
        TestHosts.awaitEquals("No se pudo importar la copia") { ShadowToast.getTextOfLatestToast() }
        // The N from the earlier import survives the refused one.
        assertEquals("N", ui.entries[day]?.templateId?.let { id -> ui.templates.firstOrNull { it.id == id }?.abbr })
    }

    @Test
    fun icsExportHoldsOneEventPerDayWithAShiftOrNoteInTheRange() {
        openSaldos()
        // The visible GC month, from which the range fields below start.
        val start = YearMonth.of(ui.year, ui.month)
        val (shiftDay, noteDay) = workdays()
        setShift(shiftDay, "M")
        vm.setDayNote(noteDay, "Juicio")
        // Outside the two GC months: not exported.
        setShift(DateUtil.gcMonthEnd(start.year, start.monthValue).plusMonths(2).toString(), "T")
        TestHosts.await { ui.entries[noteDay]?.note == "Juicio" }

        // Start after end: the check message shows and the export button stays disabled.
        type("Mes inicio (YYYY-MM)", start.plusMonths(1).toString())
        type("Mes fin (YYYY-MM)", start.toString())
        awaitText("El mes fin no puede ser anterior al mes inicio.")
        composeRule.onNodeWithText("Exportar .ics").performScrollTo().assertIsNotEnabled()

        type("Mes inicio (YYYY-MM)", start.toString())
        type("Mes fin (YYYY-MM)", start.plusMonths(1).toString())
        val file = File.createTempFile("cuadrante", ".ics")
        click("Exportar .ics")
        answerPicker(file)
        // END:VCALENDAR marks a complete file.
        TestHosts.await { file.readText().contains("END:VCALENDAR") }
        val ics = file.readText()
        // Exactly two events, the M day and the note day; the T day out of range adds none.
        assertEquals(2, Regex("BEGIN:VEVENT").findAll(ics).count())
        // All-day events carry the ISO date without hyphens, so 2026-03-02 becomes 20260302.
        assertTrue(ics.contains("DTSTART;VALUE=DATE:${shiftDay.replace("-", "")}") && ics.contains("SUMMARY:M Mañana"))
        assertTrue(ics.contains("DTSTART;VALUE=DATE:${noteDay.replace("-", "")}") && ics.contains("SUMMARY:Nota"))
    }
}
