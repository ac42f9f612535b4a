/*
 * Compose UI tests of the Extra tab under Robolectric, relying on the composeRule and vm that
 * AppStartTest provides. Each test waits for the seeded data and opens the tab. It then sets state
 * through vm or types into labelled fields, and checks the screen by waiting for exact text built
 * with the app's own formatHours and formatAmount. The expected ICRES figures are recomputed here
 * minute by minute and compared with what the screen shows. The payroll, raise and paid-service
 * tests check both the stored state and the listing text.
 */
package com.elrezo.cuadrantelocal

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import com.elrezo.cuadrantelocal.ui.screens.formatAmount
import com.elrezo.cuadrantelocal.ui.screens.formatHours
import com.elrezo.cuadrantelocal.util.DateUtil
import java.time.DayOfWeek.MONDAY
import java.time.DayOfWeek.SATURDAY
import java.time.DayOfWeek.SUNDAY
import java.time.DayOfWeek.WEDNESDAY
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters.nextOrSame
import kotlin.math.floor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtraScreenTest : AppStartTest() {
    /**
     * Taken once per test instance, so every date in a test uses the same reference day even if
     * the clock passes midnight.
     */
    private val today = LocalDate.now()

    /**
     * Fails the test if the condition is still false after five seconds.
     */
    private fun until(condition: () -> Boolean) = composeRule.waitUntil(timeoutMillis = 5_000, condition = condition)

    // Waits for the seeds (templates and both years' holidays) and the payroll, then opens the tab.
    private fun openExtra() {
        // The prefix matches 20 to 29 December of next year, so a hit proves that the holidays of
        // both years have been seeded.
        until {
            vm.uiState.value.templates.isNotEmpty() && vm.payrollUiState.value.monthLabel.isNotEmpty() &&
                vm.uiState.value.managedHolidays.any { it.dateIso.startsWith("${today.year + 1}-12-2") }
        }
        composeRule.onNodeWithText("Extra").performClick()
    }

    private fun shift(date: LocalDate, abbr: String) =
        vm.setDayShift(date.toString(), vm.uiState.value.templates.first { it.abbr == abbr }.id)

    /**
     * Each node is scrolled into view before the action, since the field or button may lie below
     * the visible part of the tab.
     */
    private fun tap(text: String) = composeRule.onNodeWithText(text).performScrollTo().performClick()
    private fun type(label: String, value: String) = composeRule.onNodeWithText(label).performScrollTo().performTextReplacement(value)
    /**
     * Waits for the text to appear, then scrolls to it. onNodeWithText fails when several nodes
     * match, so each checked text must be unique on screen.
     */
    private fun shows(text: String) {
        until { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText(text).performScrollTo()
    }

    // Points by the ICRES rules for M (06-14) and N (22-06) shifts, each minute festive or else
    // nocturnal, plus special significance at the given rate.
    private fun icresPoints(shifts: Map<LocalDate, String>, rate: Double): Triple<Double, Double, Double> {
        // Holiday dates as ISO strings, so they can be compared directly with
        // LocalDate.toString().
        val holidays = vm.uiState.value.managedHolidays.map { it.dateIso }.toSet()
        // The counters hold minutes. A minute is counted as festive or as nocturnal, never both,
        // and it may also count as special.
        var noct = 0
        var fest = 0
        var spec = 0
        shifts.forEach { (start, abbr) ->
            for (m in if (abbr == "N") 1320 until 1800 else 360 until 840) {
                // m / 1440 gives the day offset, so minute 1500 of an N falls on the next day at
                // min 60, which is 01:00.
                val d = start.plusDays(m / 1440L)
                val min = m % 1440
                // A minute is festive when its start day or its own day is a holiday, on any
                // Sunday, on Saturday from 15:00 (900), or on Monday before 06:00. For example, an
                // N starting on Sunday is festive all night.
                val festive = start.toString() in holidays || d.toString() in holidays || d.dayOfWeek == SUNDAY ||
                    (d.dayOfWeek == SATURDAY && min >= 900) || (d.dayOfWeek == MONDAY && min < 360)
                if (festive) fest++ else if (min >= 1320 || min < 360) noct++
                val eve = d.monthValue == 12 && d.dayOfMonth in setOf(24, 31) && min >= 1320
                val morning = ((d.monthValue == 12 && d.dayOfMonth == 25) || (d.monthValue == 1 && d.dayOfMonth == 1)) && min < 360
                if (eve || morning) spec++
            }
        }
        // Special hours are weighted by the rate, festive hours by 0.5 and nocturnal hours by
        // 0.25. A plain weekday N, 8 nocturnal hours, gives 2.0 points.
        return Triple(noct / 60.0, fest / 60.0, spec / 60.0 * rate + fest / 60.0 * 0.5 + noct / 60.0 * 0.25)
    }

    @Test
    fun icresOfTheMonthFollowsTheRulesAndTheTable() {
        openExtra()
        // Days 8 to 14 always lie inside the month's GC period.
        val week = today.withDayOfMonth(8)
        // Days 8 to 14 hold each weekday once, so nextOrSame finds a Wednesday and a Sunday there.
        // Unless a holiday intervenes, the Wednesday N is all nocturnal and the Sunday M is all
        // festive.
        val shifts = mapOf(week.with(nextOrSame(WEDNESDAY)) to "N", week.with(nextOrSame(SUNDAY)) to "M")
        shifts.forEach { (d, abbr) -> shift(d, abbr) }
        val (noct, fest, points) = icresPoints(shifts, 1.5)
        // Only whole points are paid: floor turns 3.7 into 3, which then indexes the amount table,
        // where a missing key shows 0.0.
        val payable = floor(points).toInt()
        shows("Horas nocturnas: ${formatHours(noct)}")
        shows("Horas festivas: ${formatHours(fest)}")
        shows("Puntos aproximados: ${formatHours(points)}")
        shows("ICRES a cobrar: $payable")
        shows("Importe aproximado: ${formatAmount(vm.icresAmounts[payable] ?: 0.0)}")
    }

    @Test
    fun historyCountsANightThatEndsInTheNextMonth() {
        openExtra()
        // The previous month's last day: its N runs into the current month after midnight, and the
        // history total must still count the whole night.
        val lastDay = today.withDayOfMonth(1).minusDays(1)
        shift(lastDay, "N")
        val points = icresPoints(mapOf(lastDay to "N"), 1.5).third
        shows("Total puntos: ${formatHours(points)} · Total importe: ${formatAmount(vm.icresAmounts[floor(points).toInt()] ?: 0.0)}")
    }

    @Test
    fun specialPointsRateChangesThePoints() {
        openExtra()
        val start = DateUtil.gcMonthStart(today.year, today.monthValue)
        val end = DateUtil.gcMonthEnd(today.year, today.monthValue)
        // Looks for a 24 or 31 December between gcMonthStart and gcMonthEnd. If there is none,
        // only the stored rate is checked through the dialog.
        val eve = generateSequence(start) { it.plusDays(1) }.takeWhile { it <= end }
            .firstOrNull { it.monthValue == 12 && it.dayOfMonth in setOf(24, 31) }
        if (eve != null) {
            shift(eve, "N")
            shows("Puntos aproximados: ${formatHours(icresPoints(mapOf(eve to "N"), 1.5).third)}")
        }
        tap("Puntos especiales")
        // Typed with a decimal comma, which the wait below requires to be stored as 2.5.
        composeRule.onNodeWithText("Puntos por hora").performTextReplacement("2,5")
        composeRule.onNodeWithText("Guardar").performClick()
        until { vm.extraUiState.value.specialPointsPerHour == 2.5 }
        if (eve != null) {
            shows("Puntos aproximados: ${formatHours(icresPoints(mapOf(eve to "N"), 2.5).third)}")
        } else {
            tap("Puntos especiales")
            shows("Valor actual: 2,50")
        }
    }

    @Test
    fun countdownOnlyForAFutureReserveDate() {
        openExtra()
        val target = today.plusYears(2).plusMonths(3).plusDays(5)
        type("Día", target.dayOfMonth.toString())
        type("Mes", target.monthValue.toString())
        type("Año", target.year.toString())
        tap("Guardar fecha")
        val days = ChronoUnit.DAYS.between(today, target)
        shows("Días totales: $days")
        // Remaining services are estimated as 13 per 30 days with integer division, so 30 days
        // give 13 and 29 days give 12.
        shows("Servicios aproximados restantes: ${days * 13 / 30}")

        val past = today.minusDays(1)
        type("Día", past.dayOfMonth.toString())
        type("Mes", past.monthValue.toString())
        type("Año", past.year.toString())
        tap("Guardar fecha")
        shows("Introduce una fecha futura para ver la cuenta atrás.")
        // Matched by substring, so no "Días totales" line may remain whatever its number.
        composeRule.onAllNodesWithText("Días totales", substring = true).assertCountEquals(0)
    }

    @Test
    fun savedPayrollShowsTheComputedNet() {
        openExtra()
        val s = vm.payrollUiState.value
        // The expected net comes from the view model's own builder, fed with the current state and
        // with 15.0 and 2 where the IRPF and Trienios typed below go.
        val expected = vm.buildPayrollRecord(
            s.year, s.month, 15.0, s.contributionType, 2, s.hoursExtra, s.sickDaysTwoMonthsAgo, s.annualRaisePercent,
            s.raiseApplyMonth, s.raiseYear, 0.0, s.icresApplied, s.sourceIcresYear, s.sourceIcresMonth,
            s.raiseRegistry, s.retribuidoAppliedAmount
        ).neto
        tap("Añadir o modificar datos")
        type("IRPF (%)", "15")
        type("Trienios", "2")
        tap("Guardar nómina")
        // Once the payroll is stored, the save button's caption becomes Actualizar nómina.
        shows("Actualizar nómina")
        shows("Neto: ${formatAmount(expected)}")
    }

    @Test
    fun raiseAddedAndDeleted() {
        openExtra()
        tap("Registro de subidas")
        type("Subida (%)", "2")
        type("Mes de cobro de atrasos (1-12)", "3")
        tap("Añadir subida")
        tap("Ver meses guardados")
        // A blank year takes the payroll's.
        shows("${today.year}: 2,00 %, atrasos en Marzo")
        tap("Eliminar")
        shows("No hay subidas registradas.")
        // Deleting the only raise also empties the stored registry, not just the shown list.
        assertEquals(emptyList<Any>(), vm.payrollUiState.value.raiseRegistry)
    }

    @Test
    fun novemberServicesArePaidInJanuary() {
        openExtra()
        tap("Servicios retribuidos")
        type("Cantidad de servicios", "3")
        type("Mes del servicio (1-12)", "11")
        tap("Añadir servicios")
        until { vm.payrollUiState.value.retribuidoRegistry.isNotEmpty() }
        val item = vm.payrollUiState.value.retribuidoRegistry.single()
        // Three November services are paid in January of the following year, 288.0 in total.
        assertEquals(listOf(today.year + 1, 1, 288.0), listOf(item.payYear, item.payMonth, item.amount))
        tap("Ver servicios guardados")
        shows("3 de Noviembre ${today.year}: ${formatAmount(288.0)}, cobro en Enero ${today.year + 1}")
    }

    @Test
    fun blankPayrollInputsFallBackAsEachSaveSays() {
        openExtra()
        // Stores a payroll with IRPF 15 and trienios 2 first, so the blanked fields have values to
        // keep or lose.
        vm.savePayrollForCurrentMonth(15.0, "dp", 2, 0, 0, 0.0, 1, 0, 0.0)
        until { vm.payrollUiState.value.savedForCurrentMonth }
        tap("Añadir o modificar datos")
        composeRule.onNodeWithText("IRPF (%)").performScrollTo().performTextClearance()
        composeRule.onNodeWithText("Trienios").performScrollTo().performTextClearance()
        // The SS save keeps the stored values for blank fields...
        tap("Guardar con SS")
        until { vm.payrollUiState.value.contributionType == "ss" }
        assertEquals(15.0 to 2, vm.payrollUiState.value.let { it.irpfPercent to it.trienios })
        // ...while the main save turns them into 0.
        tap("Actualizar nómina")
        until { vm.payrollUiState.value.irpfPercent == 0.0 }
        assertEquals(0, vm.payrollUiState.value.trienios)
    }
}
