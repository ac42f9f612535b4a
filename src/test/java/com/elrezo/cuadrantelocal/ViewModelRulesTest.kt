/*
 * Exercises MainViewModel without a screen, built by its factory over an in-memory Room database,
 * so each test starts empty apart from what the view model seeds. Mutating calls return a Job that
 * done waits on, and results are then read from uiState. Most tests first step back 24 months to a
 * GC month two years ago, where only the holidays the test adds count. The expected numbers are
 * fixed outputs of the view model's rules and must change with them.
 */
package com.elrezo.cuadrantelocal

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.elrezo.cuadrantelocal.data.db.AppDatabase
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.MainViewModelFactory
import com.elrezo.cuadrantelocal.ui.MonthUi
import com.elrezo.cuadrantelocal.ui.PayrollRaiseItem
import com.elrezo.cuadrantelocal.util.DateUtil
import com.elrezo.cuadrantelocal.util.Seeds
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the screens rest on, through the view model as its factory builds it. */
@RunWith(RobolectricTestRunner::class)
class ViewModelRulesTest {
    /**
     * A fresh database for each test, since JUnit makes a new instance per test method.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
    private val vm = MainViewModelFactory(AppRepository(db, db.dao()), db).create(MainViewModel::class.java)

    // A month two years back: no automatic holidays reach its GC year, so only the test's count.
    private val target = YearMonth.now().minusYears(2)
    /**
     * The GC month's days from its start, addressed by offset through day().
     */
    private val grid = DateUtil.gcMonthGridDays(target.year, target.monthValue)
    private val ui: MonthUi get() = vm.uiState.value

    /**
     * Polls the main looper until the Job finishes, so the next call sees its write.
     */
    private fun Job.done() = TestHosts.await { isCompleted }
    private fun id(abbr: String) = ui.templates.first { it.abbr == abbr }.id
    private fun day(offset: Int) = grid[offset].toString()
    private fun shifts(vararg pairs: Pair<Int, String>) = pairs.forEach { (offset, abbr) -> vm.setDayShift(day(offset), id(abbr)).done() }

    // Templates seeded and this year's holidays synced (after the prune of earlier years).
    private fun awaitStart() = TestHosts.await { ui.templates.size == Seeds.defaultTemplates().size && ui.managedHolidays.isNotEmpty() }

    private fun openTargetMonth() {
        awaitStart()
        // Twenty-four steps back from the current month reach target, two years earlier.
        repeat(24) { vm.prevMonth() }
        TestHosts.await { ui.year == target.year && ui.month == target.monthValue }
    }

    @Test
    fun dayMinutesFollowTheNightSalienteRestSickAndVacationRules() {
        openTargetMonth()
        // Grid offsets: 0 is a Monday, 5 a Saturday, 6 a Sunday; 17 (a Thursday) is a holiday.
        vm.addHoliday(day(17), "Fiesta local", HolidayType.LOCAL).done()
        shifts(0 to "N", 1 to "S", 2 to "MN", 3 to "S", 4 to "DF", 5 to "DF", 17 to "DS", 13 to "B", 14 to "B",
            12 to "V", 8 to "V", 9 to "M", 10 to "M")
        vm.setDayOverrideMinutes(day(9), 300).done()
        vm.setDayLateMinutes(day(10), 15).done()
        val expected = mapOf(0 to 120, 1 to 360, 2 to 600, 3 to 480, 4 to 0, 5 to 450, 17 to 450, 13 to 0, 14 to 450,
            12 to 0, 8 to 450, 9 to 300, 10 to 495)
        // Day 9's M gives 300 from its override, and day 10's M gives 480 plus 15 late minutes,
        // 495.
        TestHosts.awaitEquals(expected) { expected.keys.associateWith { ui.minutesByDay[day(it)] } }
        // totalMinutes is the plain sum of these days, so no other day may hold a shift.
        assertEquals(expected.values.sum(), ui.totalMinutes)
        assertEquals(DateUtil.monthlyObjectiveHours(target.year, target.monthValue), ui.objectiveHours, 0.0)
        // Counts are per abbreviation, including the DF on the Saturday and the DS on the holiday.
        assertEquals(mapOf("N" to 1, "S" to 2, "MN" to 1, "DF" to 2, "DS" to 1, "B" to 2, "V" to 2, "M" to 2), ui.countsByAbbr)

        vm.clearDayOverrideMinutes(day(9)).done()
        // Without the override, day 9 falls back to the M template's 480 minutes.
        TestHosts.awaitEquals(480) { ui.minutesByDay[day(9)] }
    }

    @Test
    fun balancesCountTheGcYearAndRestsFollowTheWidgetRules() {
        openTargetMonth()
        vm.addHoliday(day(17), "Fiesta local", HolidayType.LOCAL).done() // a Thursday: one DF owed
        vm.addHoliday(day(20), "Fiesta en domingo", HolidayType.LOCAL).done() // a Sunday: none owed
        // 22 vacation and 6 personal days for the GC year of the target month.
        vm.saveAllowanceForGcYear(22, 6).done()
        vm.saveManualRests(2, 1).done()
        // Six nights give 1 DS; a Sunday M, two Monday Ms and the V on the holiday are 4 festive
        // shifts, 1 DS more. A V on a holiday is no vacation day used.
        shifts(0 to "N", 1 to "N", 2 to "N", 3 to "N", 4 to "N", 7 to "N", 6 to "M", 14 to "M", 21 to "M",
            8 to "V", 17 to "V", 9 to "AP", 10 to "DF", 11 to "DS")
        // Remaining rests add the manual ones: DS is 2 generated + 1 manual − 1 used = 2, and DF
        // is 1 + 2 − 1 = 2.
        TestHosts.awaitEquals(
            mapOf("vacUsed" to 1, "vacRemaining" to 21, "apUsed" to 1, "apRemaining" to 5, "nights" to 6, "festivos" to 4,
                "dsGenerated" to 2, "dsUsed" to 1, "dsRemaining" to 2, "dfGenerated" to 1, "dfUsed" to 1, "dfRemaining" to 2)
        ) {
            ui.run {
                mapOf("vacUsed" to vacUsed, "vacRemaining" to vacRemaining, "apUsed" to apUsed, "apRemaining" to apRemaining,
                    "nights" to nightsWorked, "festivos" to festivosWorked, "dsGenerated" to dsGenerated, "dsUsed" to dsUsed,
                    "dsRemaining" to dsRemaining, "dfGenerated" to dfGenerated, "dfUsed" to dfUsed, "dfRemaining" to dfRemaining)
            }
        }
    }

    @Test
    fun icresOfAMonthFloorsThePointsAndPaysFromTheTable() {
        awaitStart()
        // A Monday, so plusDays(6) is the following Sunday.
        val monday = LocalDate.of(2026, 3, 2)
        fun entry(date: LocalDate, abbr: String) = DayEntry(dateIso = date.toString(), templateId = id(abbr))
        // Two weekday nights (2 points each) and a Sunday morning (4 festive points): 8 points.
        val entries = listOf(entry(monday, "N"), entry(monday.plusDays(1), "N"), entry(monday.plusDays(6), "M"))
        // The amount comes from the table row for the floored points: 8 points pay 372.79.
        assertEquals(372.79, vm.calculateIcresAmountForMonth(entries, ui.templates, emptyList()), 0.0)
        // A 2 point month has no row in the table and pays nothing.
        assertEquals(0.0, vm.calculateIcresAmountForMonth(entries.take(1), ui.templates, emptyList()), 0.0)
    }

    @Test
    fun payrollRecordAppliesRaisesExtrasAndContributionType() {
        // Only month, type and raises vary; the other arguments stay the same in every call.
        fun record(month: Int, type: String, raises: List<PayrollRaiseItem> = emptyList()) =
            vm.buildPayrollRecord(2026, month, 15.0, type, 2, 0, 0, 0.0, 1, 0, 0.0, 0.0, 0, 0, raises)
        val march = record(3, "dp")
        // The dp type takes both a contribution and ISFAS; the ss record below has no ISFAS.
        assertEquals(listOf(589.49, 88.42, 23.55, 13.72, 461.63), listOf(march.bruto, march.irpfAmount, march.contributionAmount, march.isfasAmount, march.neto))
        val june = record(6, "dp")
        assertEquals(listOf(708.54, 558.06), listOf(june.bruto, june.neto))
        val ss = record(3, "ss")
        assertEquals(listOf(37.43, 0.0, 461.47), listOf(ss.contributionAmount, ss.isfasAmount, ss.neto))
        // 2 % from April: April also pays the back pay of January to March.
        val raise = listOf(PayrollRaiseItem(1L, 2026, 2.0, 4))
        // April's gross exceeds May's because April adds the back pay, while May carries only the
        // 2 % raise.
        assertEquals(listOf(603.23, 472.76), record(4, "dp", raise).let { listOf(it.bruto, it.neto) })
        assertEquals(listOf(592.92, 464.4), record(5, "dp", raise).let { listOf(it.bruto, it.neto) })
    }

    @Test
    fun sequenceIsTokenisedByAbbreviationAndFillsOnlyEmptyDaysUnlessOverwriting() {
        openTargetMonth()
        shifts(3 to "L")
        // Lower-case input still matches, and the letters are split into known abbreviations.
        vm.applySequence("mnsz", day(0), day(4), overwrite = false).done()
        val abbrOf = { offset: Int -> ui.entries[day(offset)]?.templateId?.let { id -> ui.templates.first { it.id == id }.abbr } }
        // Tokens MN, S, Z: Z names no template, and the kept L on day 3 still takes its turn.
        TestHosts.awaitEquals(listOf("MN", "S", null, "L", "S")) { (0..4).map(abbrOf) }

        // Extra spaces add no token; with overwrite the L on day 3 is replaced, and days 0 and 1
        // keep their shifts.
        vm.applySequence("T  N", day(2), day(4), overwrite = true).done()
        TestHosts.awaitEquals(listOf("MN", "S", "T", "N", "T")) { (0..4).map(abbrOf) }
    }
}
