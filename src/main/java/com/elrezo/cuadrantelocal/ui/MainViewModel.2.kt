package com.elrezo.cuadrantelocal.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import com.elrezo.cuadrantelocal.util.DateUtil
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.ceil
import kotlin.math.roundToInt

class MainViewModel(app: Application) : ViewModel() {

    // ===========================================================
    // CAMPOS / STATE (UI)
    // ===========================================================

    private val repo = AppRepository(app)
    private val gson = Gson()

    private var ensuredDefaults = false

    val uiState: StateFlow<MonthUi>
    val payrollSavedRecordsState: StateFlow<List<PayrollSavedMonth>>
    private val icresAmounts: Map<Int, Double>

    // ===========================================================
    // DEFAULT TEMPLATES / MIGRACIÓN
    // ===========================================================

    private fun gcYearStartFor(d: LocalDate): Int = if (d.monthValue >= 2) d.year else (d.year - 1)

    private suspend fun ensureOrFixTemplate(
        existing: List<ShiftTemplate>,
        abbr: String,
        defaultName: String,
        minutes: Int,
        type: ShiftType,
        colorArgb: Long,
        vacationWeekendZero: Boolean = false
    ) {
        // The abbreviation match ignores case and takes the first match, so "m" satisfies "M".
        val t = existing.firstOrNull { it.abbr.equals(abbr, ignoreCase = true) }
        if (t == null) {
            repo.upsertTemplate(
                ShiftTemplate(
                    id = 0L,
                    abbr = abbr,
                    name = defaultName,
                    startMin = null,
                    endMin = null,
                    crossesMidnight = false,
                    computableMinutes = minutes,
                    type = type,
                    colorArgb = colorArgb,
                    vacationWeekendZero = vacationWeekendZero
                )
            )
            return
        }

        // The template is rewritten only when its colour is unset (0), its minutes differ or its
        // flag differs. A non-blank name and a non-zero colour are kept.
        val needColor = t.colorArgb == 0L
        val needMinutes = t.computableMinutes != minutes
        val needFlag = t.vacationWeekendZero != vacationWeekendZero

        if (needColor || needMinutes || needFlag) {
            repo.upsertTemplate(
                t.copy(
                    name = t.name.ifBlank { defaultName },
                    computableMinutes = minutes,
                    type = type,
                    colorArgb = if (needColor) colorArgb else t.colorArgb,
                    vacationWeekendZero = vacationWeekendZero
                )
            )
        }
    }

    // Solo marca que los valores por defecto ya se han comprobado; no crea plantillas.
    private suspend fun ensureDefaultsIfMissing(existing: List<ShiftTemplate>) {
        ensuredDefaults = true
    }

    // ===========================================================
    // HELPERS / UTILIDADES INTERNAS
    // ===========================================================

    private fun inferredSegments(template: ShiftTemplate): List<Pair<Int, Int>> {
        // Trimming and upper-casing let " mn " use the fixed MN segments.
        val ab = template.abbr.trim().uppercase()

        // Las abreviaturas M / T / N / MN usan tramos fijos; el resto se interpreta
        // por sus horas configuradas.
        when (ab) {
            "M" -> return listOf(360 to 840)
            "T" -> return listOf(840 to 1320)
            "N" -> return listOf(1320 to 1440, 1440 to 1800)
            "MN" -> return listOf(360 to 840, 1320 to 1440, 1440 to 1800)
        }

        val start = template.startMin
        val end = template.endMin

        if (start != null && end != null) {
            return if (!template.crossesMidnight && end > start) {
                listOf(start to end)
            } else {
                // Crossing shifts are split at midnight, with the end moved into the next day.
                // Start 1320 and end 360 gives 1320..1440 and 1440..1800.
                listOf(start to 1440, 1440 to end + 1440)
            }
        }

        // Templates without both hours yield no segments, so they add no ICRES minutes.
        return emptyList()
    }

    private fun isOfficialHoliday(date: LocalDate, holidaySet: Set<String>): Boolean {
        val iso = date.toString()
        return iso in holidaySet
    }

    /**
     * The weekend window runs from Saturday 15:00 to Monday 06:00. Monday 05:59 is festive and
     * Monday 06:00 is not.
     */
    private fun isWeekendFestive(date: LocalDate, minuteOfDayStart: Int): Boolean {
        return when (date.dayOfWeek) {
            DayOfWeek.SATURDAY -> minuteOfDayStart >= 15 * 60
            DayOfWeek.SUNDAY -> true
            DayOfWeek.MONDAY -> minuteOfDayStart < 6 * 60
            else -> false
        }
    }

    private fun isFestiveMinute(date: LocalDate, minuteOfDayStart: Int, holidaySet: Set<String>): Boolean {
        return isOfficialHoliday(date, holidaySet) || isWeekendFestive(date, minuteOfDayStart)
    }

    private fun isEntryServiceOfficialHoliday(entryDate: LocalDate, holidaySet: Set<String>): Boolean {
        // Comprueba si el día en que empieza el servicio es festivo oficial.
        return isOfficialHoliday(entryDate, holidaySet)
    }

    private fun generatesIcres(template: ShiftTemplate): Boolean {
        return when (template.abbr.trim().uppercase()) {
            "M", "T", "N", "MN" -> true
            else -> false
        }
    }

    /**
     * The windows are 22:00 onward on 24 and 31 December and before 06:00 on 25 December and 1
     * January.
     */
    private fun isSpecialSignificance(date: LocalDate, minuteOfDayStart: Int): Boolean {
        return when {
            date.monthValue == 12 && date.dayOfMonth == 24 && minuteOfDayStart >= (22 * 60) -> true
            date.monthValue == 12 && date.dayOfMonth == 25 && minuteOfDayStart < (6 * 60) -> true
            date.monthValue == 12 && date.dayOfMonth == 31 && minuteOfDayStart >= (22 * 60) -> true
            date.monthValue == 1 && date.dayOfMonth == 1 && minuteOfDayStart < (6 * 60) -> true
            else -> false
        }
    }

    private fun decodePayrollRecords(raw: String?): List<PayrollSavedMonth> {
        if (raw.isNullOrBlank()) return emptyList()
        // Blank, malformed or mismatched JSON all yield an empty list, so unreadable stored
        // records look like no records.
        return try {
            val type = object : TypeToken<List<PayrollSavedMonth>>() {}.type
            gson.fromJson(raw, type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun encodePayrollRecords(items: List<PayrollSavedMonth>): String = gson.toJson(items)

    private fun decodePayrollRaiseRegistry(raw: String?): List<PayrollRaiseItem> {
        return try {
            if (raw.isNullOrBlank()) {
                emptyList()
            } else {
                gson.fromJson(raw, object : TypeToken<List<PayrollRaiseItem>>() {}.type) ?: emptyList()
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun encodePayrollRaiseRegistry(items: List<PayrollRaiseItem>): String = gson.toJson(items)

    private fun decodePayrollRetribuidoRegistry(raw: String?): List<PayrollRetribuidoItem> {
        return try {
            if (raw.isNullOrBlank()) {
                emptyList()
            } else {
                gson.fromJson(raw, object : TypeToken<List<PayrollRetribuidoItem>>() {}.type) ?: emptyList()
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun encodePayrollRetribuidoRegistry(items: List<PayrollRetribuidoItem>): String = gson.toJson(items)

    /**
     * Rounds to cents. 3.456 becomes 3.46.
     */
    private fun roundMoney(value: Double): Double = (value * 100.0).roundToInt() / 100.0

    private fun monthLabel(month: Int): String {
        val raw = java.time.Month.of(month).getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale("es", "ES"))
        // Only the first letter is capitalised, so "enero" becomes "Enero".
        return raw.replaceFirstChar { if (it.isLowerCase()) it.titlecase(java.util.Locale("es", "ES")) else it.toString() }
    }

    private fun computeIcresAmountForMonth(
        year: Int,
        month: Int,
        historyByYear: List<ExtraHistoryYearGroup>
    ): Double {
        // Returns 0.0 when the year or the month has no stored item.
        return historyByYear
            .firstOrNull { it.year == year }
            ?.items
            ?.firstOrNull { it.month == month }
            ?.amount
            ?: 0.0
    }

    private fun calculateIcresAmountForMonth(
        entries: List<DayEntry>,
        templates: List<ShiftTemplate>,
        holidays: List<Holiday>
    ): Double {
        if (entries.isEmpty()) return 0.0

        // With duplicate ids, the last template wins.
        val byId = templates.associateBy { it.id }
        val holidaySet = holidays.map { it.dateIso }.toSet()

        var festivosMin = 0
        var nocturnoMin = 0
        var notasMin = 0

        entries.forEach { entry ->
            val tplId = entry.templateId ?: return@forEach
            val t = byId[tplId] ?: return@forEach
            if (!generatesIcres(t)) return@forEach

            val start = LocalDate.parse(entry.dateIso)
            // If the service starts on an official holiday, every minute of it counts as festive,
            // including those after midnight on a following non-holiday day.
            val serviceStartsOfficialHoliday = isEntryServiceOfficialHoliday(start, holidaySet)

            inferredSegments(t).forEach { (absStart, absEnd) ->
                for (m in absStart until absEnd) {
                    // Absolute minutes of 1440 or more fall on the next calendar day. Minute 1500
                    // is 01:00 of start + 1.
                    val day = if (m >= 1440) start.plusDays(1L) else start
                    val dayMinute = m % 1440
                    // Un minuto festivo no cuenta además como nocturno.
                    if (serviceStartsOfficialHoliday || isFestiveMinute(day, dayMinute, holidaySet)) festivosMin++
                    else if (isNocturnal(dayMinute)) nocturnoMin++
                    if (isSpecialSignificance(day, dayMinute)) notasMin++
                }
            }
        }

        // Each hour weighs 1.5 for special-significance minutes, 0.5 for festive and 0.25 for
        // nocturnal, and the sum is floored. Special minutes also count as festive or nocturnal.
        // Example: an 8-hour night of 480 nocturnal minutes gives 8 × 0.25 = 2.0, so index 2.
        val index = kotlin.math.floor(
            notasMin / 60.0 * 1.5 +
            festivosMin / 60.0 * 0.5 +
            nocturnoMin / 60.0 * 0.25
        ).toInt().coerceAtLeast(0)

        // Indexes above 70 use the amount at 70. An index with no entry in icresAmounts pays 0.0.
        return icresAmounts[index.coerceAtMost(70)] ?: 0.0
    }

    private fun calculateSuggestedHoursExtraFromQuadrant(
        year: Int,
        month: Int,
        entries: List<DayEntry>,
        templates: List<ShiftTemplate>,
        holidays: List<Holiday>
    ): Int {
        if (entries.isEmpty()) return 0

        val byId = templates.associateBy { it.id }
        // With several entries on one date, only the last one is counted.
        val entriesByDate = entries.associateBy { it.dateIso }
        val holidayByDate = holidays.associateBy { it.dateIso }
        val holidaySet = holidays.map { it.dateIso }.toHashSet()

        // lengthOfMonth covers 28 to 31 days, including leap Februaries.
        val days = (1..LocalDate.of(year, month, 1).lengthOfMonth())
            .map { LocalDate.of(year, month, it) }

        var totalQuadrantMinutes = 0

        days.forEach { date ->
            totalQuadrantMinutes += calculateSuggestedHoursExtraFromQuadrantDayMinutes(
                entriesByDate,
                byId,
                holidayByDate,
                holidaySet,
                date
            )
        }

        val quadrantHours = totalQuadrantMinutes / 60.0
        val objectiveHours = DateUtil.monthlyObjectiveHours(year, month)
        val extraHours = quadrantHours - objectiveHours

        // Any positive fraction rounds up to a whole hour. 0.2 extra hours gives 1. A deficit
        // gives 0.
        return if (extraHours > 0.0) ceil(extraHours).toInt().coerceAtLeast(0) else 0
    }

    // Ayudantes del cálculo de horas extra sugeridas a partir del cuadrante.

    private fun calculateSuggestedHoursExtraFromQuadrantIsWeekend(date: LocalDate): Boolean =
        date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY

    private fun calculateSuggestedHoursExtraFromQuadrantIsHoliday(
        holidaysByDate: Map<String, Holiday>,
        holidaySet: HashSet<String>,
        date: LocalDate
    ): Boolean {
        val iso = date.toString()
        // A date counts as a holiday if either structure holds it.
        return holidaysByDate.containsKey(iso) || iso in holidaySet
    }

    private fun calculateSuggestedHoursExtraFromQuadrantTemplateAt(
        entriesByDate: Map<String, DayEntry>,
        templatesById: Map<Long, ShiftTemplate>,
        date: LocalDate
    ): ShiftTemplate? {
        val entry = entriesByDate[date.toString()] ?: return null
        val tplId = entry.templateId ?: return null
        return templatesById[tplId]
    }

    private fun calculateSuggestedHoursExtraFromQuadrantEntryAt(
        entriesByDate: Map<String, DayEntry>,
        date: LocalDate
    ): DayEntry? = entriesByDate[date.toString()]

}
