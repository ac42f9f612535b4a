/*
 * Android ViewModel for a shift calendar. It keeps the visible year and month in a state flow and
 * watches repository settings, templates, day entries and holidays. It combines them into eagerly
 * shared states for the month grid, the extra-hours and ICRES screen, the payroll screen and the
 * saved payroll list. Month-dependent queries run through transformLatest, so a month change
 * cancels the stale query before the new one starts. Pure helpers turn day entries and templates
 * into computable minutes, ICRES amounts and payroll records. Write actions run in viewModelScope:
 * they read the stored row or JSON setting, change it and write it back, and the repository flows
 * then push the new values into the states.
 */
package com.elrezo.cuadrantelocal.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType
import com.elrezo.cuadrantelocal.data.model.YearAllowance
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import com.elrezo.cuadrantelocal.util.DateUtil
import com.elrezo.cuadrantelocal.widget.countsAsFestivoWindow
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * The constructor parameters are not properties; init copies them into the lateinit fields of the
 * same names. Property initializers written above init, such as the pay constants and
 * icresAmounts, run before it in textual order, so they are ready when init builds the flows.
 */
@Suppress("OPT_IN_USAGE")
class MainViewModel(
    repo: AppRepository,
    seedIfEmpty: suspend () -> Unit
) : ViewModel() {

    /**
     * Used by every read and write below. It is set in init before any flow is built, so reaching
     * it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var repo: AppRepository
    internal lateinit var seedIfEmpty: suspend () -> Unit


    /**
     * Captured once at construction. The initial month, extraTargetMonth and the managed-holiday
     * range all derive from it and do not move if the ViewModel outlives the day.
     */
    internal lateinit var now: LocalDate
    /**
     * Visible (year, month) pair, with month from 1 to 12. After init only prevMonth and nextMonth
     * change it, and each new value restarts every ymFlow query.
     */
    private lateinit var _ym: MutableStateFlow<Pair<Int, Int>>

    private var MIN_0 = 0
    private var ensuredDefaults = false

    private val MIN_12_45 = 12 * 60 + 45
    private val MIN_16_00 = 16 * 60

    private val MIN_REVISION = 15

    /**
     * Shared by all the JSON encode and decode helpers; assigned in init.
     */
    internal lateinit var gson: Gson

    /**
     * This amount and the next four, plus trienios times PAY_TRIENIO, make up the monthly base in
     * buildPayrollRecord before any raise factor.
     */
    private val PAY_C1 = 15.78
    private val PAY_DESTINO = 7.65
    private val PAY_VESTUARIO = 8.13
    private val PAY_ESPECIFICO_GENERAL = 6.09
    private val PAY_ESPECIFICO_SINGULAR = 0.62
    /**
     * Added in full every month; no raise factor touches it.
     */
    private val PAY_PRO_ERG3 = 417.80
    private val PAY_TRIENIO = 66.71
    /**
     * Paid per extra hour; negative hour counts are clamped to 0 first.
     */
    private val PAY_HORA_EXTRA= 20.0

    /**
     * This amount, the two other PAY_EXTRA amounts and trienios times PAY_TRIENIO_EXTRA are added
     * only in June and December.
     */
    private val PAY_EXTRA_C1= 11.84

    private val PAY_TRIENIO_EXTRA = 49.3107


    private val PAY_EXTRA_DESTINO = 4.78125
    private val PAY_EXTRA_ESPECIFICO_GENERAL = 3.80625


    /**
     * Deducted only when the contribution type is not "ss".
     */
    private val PAY_ISFAS = 13.72
    /**
     * Deducted on every record, whatever the contribution type.
     */
    private val PAY_HUERFANOS = 2.17
    /**
     * Rate applied to gross minus IRPF for any contribution type other than "ss".
     */
    private val PAY_DP_RATE = 0.047
    /**
     * Rate applied to the whole rounded gross when the contribution type is "ss".
     */
    private val PAY_SS_RATE = 0.0635
    /**
     * Subtracted once per sick day counted in the GC month two months back.
     */
    private val PAY_SICK_DAY = 6.72

    // ---------------- Flows base ----------------
    private lateinit var regionFlow: Flow<String?>
    private lateinit var dfManualFlow: Flow<Int?>
    private lateinit var dsManualFlow: Flow<Int?>
    private lateinit var templatesFlow: Flow<List<ShiftTemplate>>
    private lateinit var monthEntriesFlow: Flow<List<DayEntry>>

    private lateinit var allowanceFlow: Flow<YearAllowance?>
    private lateinit var monthHolidaysFlow: Flow<List<Holiday>>
    private lateinit var gcYearHolidaysFlow: Flow<List<Holiday>>
    private lateinit var gcYearEntriesFlow: Flow<List<DayEntry>>
    private lateinit var managedHolidaysFlow: Flow<List<Holiday>>
    /**
     * Nullable. uiInputsFlow passes a null straight through, and uiState drops it with
     * filterNotNull.
     */
    private lateinit var baseFlow: Flow<BaseBundle?>
    private lateinit var uiInputsFlow: Flow<UiInputs?>
    /**
     * First day of the calendar month at construction. The extra and payroll queries are anchored
     * here and do not follow _ym.
     */
    internal lateinit var extraTargetMonth: LocalDate
    private lateinit var extraEntriesFlow: Flow<List<DayEntry>>
    private lateinit var extraHolidaysFlow: Flow<List<Holiday>>
    private lateinit var extraAllEntriesFlow: Flow<List<DayEntry>>
    private lateinit var extraAllHolidaysFlow: Flow<List<Holiday>>

    /**
     * This flow and the next two read back the day, month and year settings written by
     * saveReserveDate.
     */
    private lateinit var reserveDayFlow: Flow<Int>
    private lateinit var reserveMonthFlow: Flow<Int>
    private lateinit var reserveYearFlow: Flow<Int>
    private lateinit var specialPointsPerHourFlow: Flow<Double>
    private lateinit var payrollIrpfFlow: Flow<Double>
    private lateinit var payrollContributionTypeFlow: Flow<String>
    private lateinit var payrollTrieniosFlow: Flow<Int>
    private lateinit var payrollRaisePercentFlow: Flow<Double>
    private lateinit var payrollRaiseApplyMonthFlow: Flow<Int>
    private lateinit var payrollRaiseYearFlow: Flow<Int>

    private lateinit var payrollSecuritySocialAmountFlow: Flow<Double>
    private lateinit var payrollRaiseRegistryFlow: Flow<List<PayrollRaiseItem>>
    private lateinit var payrollRetribuidoRegistryFlow: Flow<List<PayrollRetribuidoItem>>
    private lateinit var payrollRecordsFlow: Flow<List<PayrollSavedMonth>>
    private lateinit var payrollCurrentMonthEntriesFlow: Flow<List<DayEntry>>
    private lateinit var payrollTwoMonthsAgoEntriesFlow: Flow<List<DayEntry>>
    private lateinit var payrollTwoMonthsAgoHolidaysFlow: Flow<List<Holiday>>

    /**
     * ICRES euro amount keyed by the index computed in calculateIcresAmountForMonth. An index with
     * no key here, such as 1 to 4, gives 0.0 at the lookup.
     */
    internal val icresAmounts: Map<Int, Double> = mapOf(
        0 to 0.00,
        5 to 84.40,
        6 to 130.95,
        7 to 219.11,
        8 to 372.79,
        9 to 631.84,
        10 to 1285.49,
        11 to 2134.45
    )



    // ===========================================================
    // CAMPOS / STATE (UI)
    // ===========================================================

    val uiState: StateFlow<MonthUi>
    /**
     * Built from payrollRecordsFlow over the payroll_records setting. It starts eagerly with an
     * empty list, so the decoded list is available before any screen subscribes.
     */
    val payrollSavedRecordsState: StateFlow<List<PayrollSavedMonth>>

    // ===========================================================
    // DEFAULT TEMPLATES / MIGRACIÓN
    // ===========================================================

    internal fun gcYearStartFor(d: LocalDate): Int = if (d.monthValue >= 2) d.year else (d.year - 1)

    /**
     * Creates the template when no abbreviation matches case-insensitively. Otherwise it rewrites
     * the template only when its colour is 0, its minutes differ or its vacation-weekend flag
     * differs. A rewrite forces minutes, type and flag to the given values, keeps a non-zero
     * colour and fills a blank name with the default. A type mismatch alone does not trigger a
     * rewrite.
     */
    private suspend fun ensureOrFixTemplate(
        existing: List<ShiftTemplate>,
        abbr: String,
        defaultName: String,
        minutes: Int,
        type: ShiftType,
        colorArgb: Long,
        vacationWeekendZero: Boolean = false
    ) {
        // The first match wins; any other template with the same letters in another case is left
        // alone.
        val t = existing.firstOrNull { it.abbr.equals(abbr, ignoreCase = true) }
        // The new template has no start or end times, so inferredSegments gives it segments only
        // if its abbreviation is one of the fixed ones.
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

        // A colour of 0 is treated as unset.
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

    internal fun inferredSegments(template: ShiftTemplate): List<Pair<Int, Int>> {
        // Trimmed and upper-cased, so " n " still gets the fixed N segments.
        val ab = template.abbr.trim().uppercase()

        // Las abreviaturas M / T / N / MN usan tramos fijos; el resto se interpreta
        // por sus horas configuradas.
        when (ab) {
            "M" -> return listOf(360 to 840)
            "T" -> return listOf(840 to 1320)
            "N" -> return listOf(1320 to 1440, 1440 to 1800)
            "MN" -> return listOf(360 to 840, 1320 to 1440, 1440 to 1800)
        }

        // Segments are minutes counted from midnight of the service day. Values of 1440 or more
        // belong to the next calendar day.
        val start = template.startMin
        val end = template.endMin

        if (start != null && end != null) {
            // A start equal to the end also takes the crossing branch and yields a full 24 hours.
            return if (!template.crossesMidnight && end > start) {
                listOf(start to end)
            } else {
                // Example: start 1200 and end 360 with crossesMidnight give 1200..1440 and
                // 1440..1800, that is 20:00 to 06:00 the next day, end exclusive.
                listOf(start to 1440, 1440 to end + 1440)
            }
        }

        // Without both times the template contributes no minutes to ICRES.
        return emptyList()
    }

    /**
     * holidaySet holds ISO dates (yyyy-MM-dd), the same format LocalDate.toString produces.
     */
    private fun isOfficialHoliday(date: LocalDate, holidaySet: Set<String>): Boolean {
        val iso = date.toString()
        return iso in holidaySet
    }

    /**
     * Weekend window: Saturday from 15:00, all of Sunday, and Monday before 06:00.
     * minuteOfDayStart is expected to be from 0 to 1439.
     */
    private fun isWeekendFestive(date: LocalDate, minuteOfDayStart: Int): Boolean {
        return when (date.dayOfWeek) {
            DayOfWeek.SATURDAY -> minuteOfDayStart >= 15 * 60
            DayOfWeek.SUNDAY -> true
            DayOfWeek.MONDAY -> minuteOfDayStart < 6 * 60
            else -> false
        }
    }

    /**
     * A minute is festive when its own calendar day is an official holiday or it falls inside the
     * weekend window.
     */
    internal fun isFestiveMinute(date: LocalDate, minuteOfDayStart: Int, holidaySet: Set<String>): Boolean {
        return isOfficialHoliday(date, holidaySet) || isWeekendFestive(date, minuteOfDayStart)
    }

    /**
     * calculateIcresAmountForMonth uses this to count every minute of a service that starts on a
     * holiday as festive, including the minutes after midnight.
     */
    internal fun isEntryServiceOfficialHoliday(entryDate: LocalDate, holidaySet: Set<String>): Boolean {
        // Comprueba si el día en que empieza el servicio es festivo oficial.
        return isOfficialHoliday(entryDate, holidaySet)
    }

    /**
     * Only the four fixed-segment abbreviations produce ICRES minutes. Any other template is
     * skipped, whatever its hours.
     */
    internal fun generatesIcres(template: ShiftTemplate): Boolean {
        return when (template.abbr.trim().uppercase()) {
            "M", "T", "N", "MN" -> true
            else -> false
        }
    }

    /**
     * Special minutes run from 22:00 on 24 and 31 December and before 06:00 on 25 December and 1
     * January. They are counted on top of festive or night minutes.
     */
    internal fun isSpecialSignificance(date: LocalDate, minuteOfDayStart: Int): Boolean {
        return when {
            date.monthValue == 12 && date.dayOfMonth == 24 && minuteOfDayStart >= (22 * 60) -> true
            date.monthValue == 12 && date.dayOfMonth == 25 && minuteOfDayStart < (6 * 60) -> true
            date.monthValue == 12 && date.dayOfMonth == 31 && minuteOfDayStart >= (22 * 60) -> true
            date.monthValue == 1 && date.dayOfMonth == 1 && minuteOfDayStart < (6 * 60) -> true
            else -> false
        }
    }

    /**
     * Null or blank input, and JSON that fails to parse, give an empty list. Gson returns null for
     * the literal null, which also becomes empty.
     */
    internal fun decodePayrollRecords(raw: String?): List<PayrollSavedMonth> {
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            val type = object : TypeToken<List<PayrollSavedMonth>>() {}.type
            gson.fromJson(raw, type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Inverse of decodePayrollRecords; savePayrollForCurrentMonth sorts the list before passing it
     * here.
     */
    internal fun encodePayrollRecords(items: List<PayrollSavedMonth>): String = gson.toJson(items)

    /**
     * Same fallbacks as decodePayrollRecords: null, blank or unparsable input gives an empty list.
     */
    internal fun decodePayrollRaiseRegistry(raw: String?): List<PayrollRaiseItem> {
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

    /**
     * deletePayrollRaise writes the whole filtered list back through this.
     */
    internal fun encodePayrollRaiseRegistry(items: List<PayrollRaiseItem>): String = gson.toJson(items)

    /**
     * Same fallbacks as the other decoders: null, blank or unparsable input gives an empty list.
     */
    internal fun decodePayrollRetribuidoRegistry(raw: String?): List<PayrollRetribuidoItem> {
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

    internal fun encodePayrollRetribuidoRegistry(items: List<PayrollRetribuidoItem>): String = gson.toJson(items)

    /**
     * Rounds to cents through roundToInt, which rounds half up. For example, 2.456 becomes 245.6,
     * then 246, then 2.46.
     */
    private fun roundMoney(value: Double): Double = (value * 100.0).roundToInt() / 100.0

    /**
     * Returns the full Spanish month name with its first letter upper-cased, so 3 gives "Marzo".
     * Month.of throws for any value outside 1 to 12.
     */
    internal fun monthLabel(month: Int): String {
        val raw = java.time.Month.of(month).getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale("es", "ES"))
        return raw.replaceFirstChar { if (it.isLowerCase()) it.titlecase(java.util.Locale("es", "ES")) else it.toString() }
    }

    /**
     * Takes the first history group for the year, then its first item for the month. The result is
     * 0.0 when either is missing.
     */
    private fun computeIcresAmountForMonth(
        year: Int,
        month: Int,
        historyByYear: List<ExtraHistoryYearGroup>
    ): Double {
        return historyByYear
            .firstOrNull { it.year == year }
            ?.items
            ?.firstOrNull { it.month == month }
            ?.amount
            ?: 0.0
    }

    /**
     * Walks every fixed-segment shift minute by minute, counting festive, night and special
     * minutes. It turns the counts into a weighted index and looks that index up in icresAmounts.
     * An empty entry list gives 0.0.
     */
    internal fun calculateIcresAmountForMonth(
        entries: List<DayEntry>,
        templates: List<ShiftTemplate>,
        holidays: List<Holiday>
    ): Double {
        if (entries.isEmpty()) return 0.0

        // Entries whose template id is null or unknown are skipped in the loop below.
        val byId = templates.associateBy { it.id }
        val holidaySet = holidays.map { it.dateIso }.toSet()

        var festivosMin = 0
        var nocturnoMin = 0
        var notasMin = 0

        entries.forEach { entry ->
            val tplId = entry.templateId ?: return@forEach
            val t = byId[tplId] ?: return@forEach
            if (!generatesIcres(t)) return@forEach

            // A malformed dateIso throws DateTimeParseException, and nothing here catches it.
            val start = LocalDate.parse(entry.dateIso)
            val serviceStartsOfficialHoliday = isEntryServiceOfficialHoliday(start, holidaySet)

            // A minute m of 1440 or more is checked on the next calendar day at m % 1440, so an N
            // shift is split across two dates.
            inferredSegments(t).forEach { (absStart, absEnd) ->
                for (m in absStart until absEnd) {
                    val day = if (m >= 1440) start.plusDays(1L) else start
                    val dayMinute = m % 1440
                    // Un minuto festivo no cuenta además como nocturno.
                    if (serviceStartsOfficialHoliday || isFestiveMinute(day, dayMinute, holidaySet)) festivosMin++
                    else if (isNocturnal(dayMinute)) nocturnoMin++
                    if (isSpecialSignificance(day, dayMinute)) notasMin++
                }
            }
        }

        // Weights per hour are 1.5 for special, 0.5 for festive and 0.25 for night, and the sum is
        // floored. Example: three weekday N shifts with no holiday give 1440 night minutes; 24 h
        // times 0.25 is 6, which maps to 130.95.
        val index = kotlin.math.floor(
            notasMin / 60.0 * 1.5 +
            festivosMin / 60.0 * 0.5 +
            nocturnoMin / 60.0 * 0.25
        ).toInt().coerceAtLeast(0)

        // Indices above 70 are capped at 70 before the lookup. Any index without a key returns
        // 0.0.
        return icresAmounts[index.coerceAtMost(70)] ?: 0.0
    }

    /**
     * Sums dayMinutes over days 1 to the end of the calendar month, converts the total to hours
     * and subtracts DateUtil.monthlyObjectiveHours. A positive excess is rounded up. Example: 9000
     * minutes is 150 h; against an objective of 142.5 h, the excess of 7.5 becomes 8.
     */
    internal fun calculateSuggestedHoursExtraFromQuadrant(
        year: Int,
        month: Int,
        entries: List<DayEntry>,
        templates: List<ShiftTemplate>,
        holidays: List<Holiday>
    ): Int {
        if (entries.isEmpty()) return 0

        val byId = templates.associateBy { it.id }
        // associateBy keeps the last entry when a date repeats.
        val entriesByDate = entries.associateBy { it.dateIso }
        val holidayByDate = holidays.associateBy { it.dateIso }
        val holidaySet = holidays.map { it.dateIso }.toHashSet()

        // These are calendar days, not the GC grid. Entries outside the month are consulted only
        // as neighbours for the N/S and MN/S pairs.
        val days = (1..LocalDate.of(year, month, 1).lengthOfMonth())
            .map { LocalDate.of(year, month, it) }

        var totalQuadrantMinutes = 0

        days.forEach { date ->
            totalQuadrantMinutes += dayMinutes(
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

        // A zero excess or a shortfall gives 0.
        return if (extraHours > 0.0) ceil(extraHours).toInt().coerceAtLeast(0) else 0
    }

    // Ayudantes del cálculo de horas extra sugeridas a partir del cuadrante.

    private fun isWeekend(date: LocalDate): Boolean =
        date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY

    /**
     * True when the ISO date appears in either collection.
     */
    private fun isHoliday(
        holidaysByDate: Map<String, Holiday>,
        holidaySet: HashSet<String>,
        date: LocalDate
    ): Boolean {
        val iso = date.toString()
        return holidaysByDate.containsKey(iso) || iso in holidaySet
    }

    /**
     * Null when there is no entry, no template id or an unknown template.
     */
    private fun templateAt(
        entriesByDate: Map<String, DayEntry>,
        templatesById: Map<Long, ShiftTemplate>,
        date: LocalDate
    ): ShiftTemplate? {
        val entry = entriesByDate[date.toString()] ?: return null
        val tplId = entry.templateId ?: return null
        return templatesById[tplId]
    }

    private fun entryAt(
        entriesByDate: Map<String, DayEntry>,
        date: LocalDate
    ): DayEntry? = entriesByDate[date.toString()]


    /**
     * Built in init by CombinedExtraFlow from the templates, this GC month's entries and holidays,
     * the reserve date settings, the special points setting, and all stored entries and holidays.
     */
    val extraUiState: StateFlow<ExtraUi>
    /**
     * Built in init by PayrollCombineFlow. savePayrollForCurrentMonth reads its year, month, ICRES
     * source, raise registry and paid-service amount.
     */
    val payrollUiState: StateFlow<PayrollUi>
    /**
     * An entry counts as sick when any of these holds: its template type is SICK; its abbreviation
     * is B, BAJA or SL; its name contains BAJA or INDISPUEST; or its note contains BAJA, SICK or
     * INDISPUEST. All text is trimmed and upper-cased before the checks.
     */
    private fun isSickEntry(
        entry: DayEntry,
        templateById: Map<Long, ShiftTemplate>
    ): Boolean {
        val template = entry.templateId?.let { templateById[it] }
        val abbr = template?.abbr?.trim()?.uppercase().orEmpty()
        val name = template?.name?.trim()?.uppercase().orEmpty()
        val note = entry.note.trim().uppercase()

        if (template?.type == ShiftType.SICK) return true
        if (abbr in setOf("B", "BAJA", "SL")) return true
        if (name.contains("BAJA") || name.contains("INDISPUEST")) return true
        if (note.contains("BAJA") || note.contains("SICK") || note.contains("INDISPUEST")) return true
        return false
    }

    /**
     * Counts the sick entries whose date falls in the GC grid of the target month. Entries with
     * unparsable dates count as not sick.
     */
    fun countSickDaysForGcMonth(
        entries: List<DayEntry>,
        templates: List<ShiftTemplate>,
        targetYear: Int,
        targetMonth: Int
    ): Int {
        if (entries.isEmpty()) return 0
        val templateById = templates.associateBy { it.id }
        val allowed = DateUtil.gcMonthGridDays(targetYear, targetMonth).toSet()
        return entries.count { entry ->
            val day = runCatching { LocalDate.parse(entry.dateIso) }.getOrNull() ?: return@count false
            allowed.contains(day) && isSickEntry(entry, templateById)
        }
    }

    /**
     * The gross is the indexed monthly base plus PAY_PRO_ERG3, extra hours, ICRES, the June and
     * December extras, raise arrears and paid services, minus the sick penalty. IRPF, the
     * contribution, ISFAS and the orphans amount are then deducted from that gross rounded to
     * cents.
     */
    fun buildPayrollRecord(
        year: Int,
        month: Int,
        irpfPercent: Double,
        contributionType: String,
        trienios: Int,
        hoursExtra: Int,
        sickDaysTwoMonthsAgo: Int,
        annualRaisePercent: Double,
        raiseApplyMonth: Int,
        raiseYear: Int,
        securitySocialAmount: Double,
        icresApplied: Double,
        sourceIcresYear: Int,
        sourceIcresMonth: Int,
        raiseRegistry: List<PayrollRaiseItem> = emptyList(),
        retribuidoAppliedAmount: Double = 0.0
    ): PayrollSavedMonth {
        // Only raises registered for the record's year apply, and they apply in every month of
        // that year.
        val activeRaises = raiseRegistry
            .filter { it.year == year }
            .sortedBy { it.year }
        // Registry percents are summed, with negatives counted as 0. If there are none, or the sum
        // is 0, annualRaisePercent is used instead. Example: raises of 1.5 and 0.5 give a factor
        // of 1.02.
        val registryYearFactor = activeRaises.sumOf { max(it.percent, 0.0) }
            .let { if (it > 0.0) it else max(annualRaisePercent, 0.0) }
        val raiseFactor = 1.0 + (registryYearFactor / 100.0)
        // Percent factors apply when the registry has any raise for the year. Otherwise they apply
        // with annualRaisePercent from raiseApplyMonth onward in raiseYear.
        val hasPercentAdjustments = activeRaises.isNotEmpty() || (annualRaisePercent > 0.0 && year == raiseYear && month >= raiseApplyMonth)

        val baseMensualOriginal = PAY_C1 +
            PAY_DESTINO +
            PAY_VESTUARIO +
            PAY_ESPECIFICO_GENERAL +
            PAY_ESPECIFICO_SINGULAR +
            max(trienios, 0) * PAY_TRIENIO
        val baseMensualIndexada = if (hasPercentAdjustments) baseMensualOriginal * raiseFactor else baseMensualOriginal
        // Arrears are paid once, in the apply month, for the earlier months at the unraised base.
        // Example: 2% applied in April gives 0.02 × base × 3.
        val retroFromRaises = if (activeRaises.isNotEmpty()) {
            activeRaises
                .filter { it.applyMonth == month }
                .sumOf { raise ->
                    max(raise.percent, 0.0) / 100.0 * baseMensualOriginal * max(raise.applyMonth - 1, 0)
                }
        } else if (annualRaisePercent > 0.0 && year == raiseYear && month == raiseApplyMonth) {
            baseMensualOriginal * (raiseFactor - 1.0) * max(raiseApplyMonth - 1, 0)
        } else {
            0.0
        }

        // Extras are added only in June and December.
        val extrasPorMes = if (month == 6 || month == 12) {
            PAY_EXTRA_C1 +
                PAY_EXTRA_DESTINO +
                PAY_EXTRA_ESPECIFICO_GENERAL +
                max(trienios, 0) * PAY_TRIENIO_EXTRA
        } else {
            0.0
        }
        val extrasIndexadas = if (hasPercentAdjustments) extrasPorMes * raiseFactor else extrasPorMes

        val horasExtra = max(hoursExtra, 0) * PAY_HORA_EXTRA
        val sickPenalty = max(sickDaysTwoMonthsAgo, 0) * PAY_SICK_DAY
        val retribuidoAmount = max(retribuidoAppliedAmount, 0.0)
        val baseMes = baseMensualIndexada +
            PAY_PRO_ERG3 +
            horasExtra +
            icresApplied +
            extrasIndexadas +
            retroFromRaises +
            retribuidoAmount -
            sickPenalty
        // IRPF and the contributions are calculated from the gross after it is rounded to cents.
        val baseRoundedBoe = roundMoney(baseMes)
        val irpf = roundMoney(max(irpfPercent, 0.0) / 100.0 * baseRoundedBoe)
        // "ss" applies its rate to the gross. Any other type applies the other rate to gross minus
        // IRPF and also pays ISFAS.
        val socialAmount = when (contributionType) {
            "ss" -> roundMoney(max(baseRoundedBoe, 0.0) * PAY_SS_RATE)
            else -> roundMoney(max(baseRoundedBoe - irpf, 0.0) * PAY_DP_RATE)
        }
        val isfas = if (contributionType == "ss") 0.0 else PAY_ISFAS
        val huerfanos = PAY_HUERFANOS
        // Example: a gross of 2000.00 at 10% IRPF with type "ss" gives IRPF 200.00 and a
        // contribution of 127.00. Net is then 2000 - 200 - 127 - 0 - 2.17 = 1670.83.
        val neto = roundMoney(baseRoundedBoe - irpf - socialAmount - isfas - huerfanos)

        return PayrollSavedMonth(
            year = year,
            month = month,
            irpfPercent = irpfPercent,
            contributionType = contributionType,
            trienios = trienios,
            hoursExtra = hoursExtra,
            sickDaysTwoMonthsAgo = sickDaysTwoMonthsAgo,
            annualRaisePercent = annualRaisePercent,
            raiseApplyMonth = raiseApplyMonth,
            raiseYear = raiseYear,
            securitySocialAmount = if (contributionType == "ss") socialAmount else roundMoney(securitySocialAmount),
            icresApplied = roundMoney(icresApplied),
            sourceIcresYear = sourceIcresYear,
            sourceIcresMonth = sourceIcresMonth,
            bruto = baseRoundedBoe,
            irpfAmount = irpf,
            contributionAmount = socialAmount,
            isfasAmount = isfas,
            orphansAmount = huerfanos,
            neto = neto
        )
    }
    /**
     * Returns the entry's minutes before any adjustment: the override if set, otherwise the
     * template's computable minutes. It gives 0 when there is no entry or template.
     */
    private fun effectiveMinutesAt(
        entries: Map<String, DayEntry>,
        templateById: Map<Long, ShiftTemplate>,
        date: java.time.LocalDate
    ): Int {
        val entry = entryAt(entries, date) ?: return 0
        val template = entry.templateId?.let { templateById[it] } ?: return 0
        return entry.overrideComputableMinutes ?: template.computableMinutes
    }

    /**
     * With an override, only the override plus extra and late minutes count. Otherwise the
     * template minutes pass through the rules below in order, and a later rule overwrites an
     * earlier one. The total is clamped at 0.
     */
    private fun dayMinutes(
        entries: Map<String, DayEntry>,
        templateById: Map<Long, ShiftTemplate>,
        holidays: Map<String, Holiday>,
        holidayKeys: HashSet<String>,
        date: LocalDate
    ): Int {
        val dateIso = date.toString()
        val entry = entries[dateIso] ?: return 0
        val template = entry.templateId?.let { templateById[it] } ?: return 0
        var base = entry.overrideComputableMinutes ?: template.computableMinutes
        if (entry.overrideComputableMinutes == null) {
            // Vacation on Saturday or Sunday counts 0; a weekday holiday does not zero it.
            if ((template.type == ShiftType.VACATION || template.abbr.equals("V", ignoreCase = true) || template.name.equals("Vacaciones", ignoreCase = true)) && isWeekend(date)) {
                base = 0
            }
            if (template.vacationWeekendZero && isWeekend(date)) {
                base = 0
            }
            // PU counts 0 on weekends and on holidays.
            if (template.abbr.equals("PU", ignoreCase = true) && (isWeekend(date) || isHoliday(holidays, holidayKeys, date))) {
                base = 0
            }
            // An N followed by S counts 300 if its own minutes are 720 or more, otherwise 120. An
            // N not followed by S keeps its template minutes.
            if (template.abbr.equals("N", ignoreCase = true)) {
                val next = date.plusDays(1)
                val nextTemplate = templateAt(entries, templateById, next)
                val isSalienteNext = nextTemplate?.abbr.equals("S", ignoreCase = true) || nextTemplate?.name.equals("Saliente", ignoreCase = true)
                if (isSalienteNext) {
                    base = if (effectiveMinutesAt(entries, templateById, date) >= 720) 300 else 120
                }
            }
            if (template.abbr.equals("MN", ignoreCase = true)) {
                val next = date.plusDays(1)
                val nextTemplate = templateAt(entries, templateById, next)
                val isSalienteNext =
                    nextTemplate?.abbr.equals("S", ignoreCase = true) ||
                        (nextTemplate?.name?.contains("Saliente", ignoreCase = true) == true)
                if (isSalienteNext) {
                    // MN seguido de S suma 10h (600 min).
                    base = 600
                }
            }
            // The S after an N takes the remainder: 420 after an N of 720 or more minutes,
            // otherwise 360. So an N of 720 plus its S sums to 720, and a shorter N plus its S
            // sums to 480.
            if (template.abbr.equals("S", ignoreCase = true) || template.name.equals("Saliente", ignoreCase = true)) {
                val prev = date.minusDays(1)
                val prevTemplate = templateAt(entries, templateById, prev)
                val precededByN = prevTemplate?.abbr.equals("N", ignoreCase = true) || prevTemplate?.name.equals("Noche", ignoreCase = true)
                val precededByMN =
                    prevTemplate?.abbr.equals("MN", ignoreCase = true) ||
                        (prevTemplate?.name?.contains("Mañana y Noche", ignoreCase = true) == true)
                if (precededByN) {
                    val prevDate = date.minusDays(1)
                    val prevMinutes = effectiveMinutesAt(entries, templateById, prevDate)
                    base = if (prevMinutes >= 720) 420 else 360
                } else if (precededByMN) {
                    // S tras MN computa 8h (480 min).
                    base = 480
                }
            }
            // DF and DS count 450 only on weekends or holidays, and 0 on weekdays.
            if (template.abbr.equals("DF", ignoreCase = true) || template.abbr.equals("DS", ignoreCase = true)) {
                base = if (isWeekend(date) || isHoliday(holidays, holidayKeys, date)) 450 else 0
            }
            // Baja works the other way round: 450 on weekdays, 0 on weekends or holidays.
            if (template.abbr.equals("B", ignoreCase = true) || template.name.equals("Baja", ignoreCase = true)) {
                base = if (isWeekend(date) || isHoliday(holidays, holidayKeys, date)) 0 else 450
            }
        }
        // Extra and late minutes are added even when the base is 0.
        return max(base + entry.extraMinutes + entry.lateMinutes, 0)
    }

    /** Guarda una fecha concreta de reserva. */
    fun saveReserveDate(day: Int, month: Int, year: Int) = viewModelScope.launch {
        // Negative values are stored as 0. Each of the three settings is a separate write.
        repo.upsertSetting("extra_reserve_day", day.coerceAtLeast(0).toString())
        repo.upsertSetting("extra_reserve_month", month.coerceAtLeast(0).toString())
        repo.upsertSetting("extra_reserve_year", year.coerceAtLeast(0).toString())
    }

    /**
     * January steps back to December of the previous year.
     */
    fun prevMonth() {
        val (year, month) = _ym.value
        _ym.value = if (month == 1) (year - 1) to 12 else year to (month - 1)
    }
    /**
     * December steps forward to January of the next year.
     */
    fun nextMonth() {
        val (year, month) = _ym.value
        _ym.value = if (month == 12) (year + 1) to 1 else year to (month + 1)
    }

    /** Asigna el turno del día. */
    fun setDayShift(dateIso: String, templateId: Long) = viewModelScope.launch {
        // A missing day is created with only the template set; its other fields take the DayEntry
        // defaults.
        val day = repo.getDay(dateIso)
        val updated = (day ?: DayEntry(dateIso = dateIso, templateId = null)).copy(templateId = templateId)
        repo.upsertDay(updated)
    }

    /** Quita el turno del día. */
    fun clearDayShift(dateIso: String) = viewModelScope.launch {
        // With no row there is nothing to clear. An existing row is kept, with a null template.
        val day = repo.getDay(dateIso) ?: return@launch
        repo.upsertDay(day.copy(templateId = null))
    }

    fun setDayNote(dateIso: String, note: String) = viewModelScope.launch {
        val day = repo.getDay(dateIso)
        val updated = (day ?: DayEntry(dateIso = dateIso, templateId = null)).copy(note = note)
        repo.upsertDay(updated)
    }
    fun setDayLateMinutes(dateIso: String, minutes: Int) = viewModelScope.launch {
        // Negative minutes are stored as 0.
        val safeMinutes = minutes.coerceAtLeast(0)
        val day = repo.getDay(dateIso)
        val updated = (day ?: DayEntry(dateIso = dateIso, templateId = null)).copy(lateMinutes = safeMinutes)
        repo.upsertDay(updated)
    }
    fun setDayOverrideMinutes(dateIso: String, minutes: Int) = viewModelScope.launch {
        val safeMinutes = minutes.coerceAtLeast(0)
        val day = repo.getDay(dateIso)
        // An override replaces the template minutes entirely in dayMinutes, even when it is 0.
        val updated = (day ?: DayEntry(dateIso = dateIso, templateId = null)).copy(overrideComputableMinutes = safeMinutes)
        repo.upsertDay(updated)
    }
    fun clearDayOverrideMinutes(dateIso: String) = viewModelScope.launch {
        val day = repo.getDay(dateIso) ?: return@launch
        // Removing the override brings back the template-based rules in dayMinutes.
        repo.upsertDay(day.copy(overrideComputableMinutes = null))
    }
    fun clearDayNote(dateIso: String) = viewModelScope.launch {
        val day = repo.getDay(dateIso) ?: return@launch
        repo.upsertDay(day.copy(note = ""))
    }

    fun upsertTemplate(t: ShiftTemplate) = viewModelScope.launch { upsertTemplateBody(t) }
    fun deleteTemplate(t: ShiftTemplate) = viewModelScope.launch { repo.deleteTemplate(t) }



    /**
     * Rewrites sortOrder as 0..n-1 for every template, in the order uiState currently shows.
     * Out-of-range indices do nothing. Each template is saved separately.
     */
    fun moveTemplate(fromIndex: Int, toIndex: Int) = viewModelScope.launch {
        val current = uiState.value.templates
        if (fromIndex !in current.indices || toIndex !in current.indices) return@launch
        val reordered = current.toMutableList()
        // Example: for [A, B, C], moving 0 to 2 removes A and then inserts it at index 2, giving
        // [B, C, A].
        reordered.add(toIndex, reordered.removeAt(fromIndex))
        reordered.forEachIndexed { idx, t ->
            repo.upsertTemplate(t.copy(sortOrder = idx))
        }
    }

    /**
     * Saves against the GC year of the month currently held in uiState, not the current date.
     */
    fun saveAllowanceForGcYear(vacTotal: Int, apTotal: Int) = viewModelScope.launch {
        val gcYearStart = uiState.value.gcYearStart
        repo.upsertYearAllowance(
            YearAllowance(
                gcYearStart = gcYearStart,
                vacTotal = vacTotal,
                apTotal = apTotal
            )
        )
    }

    /**
     * Negative counts are stored as 0.
     */
    fun saveManualRests(dfManual: Int, dsManual: Int) = viewModelScope.launch {
        repo.upsertSetting("df_manual", dfManual.coerceAtLeast(0).toString())
        repo.upsertSetting("ds_manual", dsManual.coerceAtLeast(0).toString())
    }

    /**
     * The write runs on Dispatchers.IO.
     */
    fun upsertHoliday(dateIso: String, name: String, type: HolidayType) = viewModelScope.launch(Dispatchers.IO) {
        upsertHolidayBody(name, dateIso, type)
    }

    /**
     * Same as upsertHoliday; callers can join the returned Job to wait for the write.
     */
    fun addHoliday(dateIso: String, name: String, type: HolidayType): Job = upsertHoliday(dateIso, name, type)

    /**
     * Syncs the automatic holidays of the given year for the stored region setting.
     */
    fun seedNationalHolidaysForGcYear(gcYearStart: Int) = viewModelScope.launch(Dispatchers.IO) {
        val region = repo.getSetting("region")?.value.orEmpty()
        repo.syncAutoHolidays(gcYearStart, region)
    }

    /**
     * If no holiday exists on that date, nothing happens.
     */
    fun deleteHoliday(dateIso: String) = viewModelScope.launch(Dispatchers.IO) {
        val existing = repo.getHoliday(dateIso) ?: return@launch
        // Si era festivo auto, lo apuntamos para que el sync no lo vuelva a crear.
        if (existing.type == HolidayType.NATIONAL || existing.type == HolidayType.REGIONAL) {
            val raw = repo.getSetting("disabled_auto_holidays")?.value.orEmpty()
            // The setting is parsed as a comma list with blanks dropped. The set removes
            // duplicates, and the result is stored sorted.
            val set = raw.split(',').map { it.trim() }.filter { it.isNotBlank() }.toMutableSet()
            set.add(dateIso)
            repo.upsertSetting("disabled_auto_holidays", set.sorted().joinToString(","))
        }
        repo.deleteHolidayByDate(dateIso)
    }

    /**
     * The region is saved first, then the holidays of the current calendar year are synced for it.
     */
    fun setRegion(regionId: String) = viewModelScope.launch(Dispatchers.IO) {
        repo.upsertSetting("region", regionId)
        val year = LocalDate.now().year
        repo.syncAutoHolidays(year, regionId)
    }

    /**
     * Tokenises sequence against the templates' abbreviations and fills start to end inclusive
     * cyclically; see applySequenceBody.
     */
    fun applySequence(sequence: String, startIso: String, endIso: String, overwrite: Boolean) = viewModelScope.launch {
        applySequenceBody(startIso, endIso, sequence, overwrite)
    }


    /**
     * Errors are swallowed by runCatching. The JSON is written as UTF-8, and nothing is written if
     * the resolver returns no stream.
     */
    fun exportBackup(context: Context, uri: Uri): Job = viewModelScope.launch {
        runCatching {
            val json = repo.exportBackupJson()
            context.contentResolver.openOutputStream(uri)?.use { os ->
                os.write(json.toByteArray(Charsets.UTF_8))
                os.flush()
            }
        }
    }

    /**
     * When importBackupBody returns a failure, a short toast is shown.
     */
    fun importBackup(context: Context, uri: Uri): Job = viewModelScope.launch {
        importBackupBody(context, uri).onFailure {
            android.widget.Toast.makeText(context, "No se pudo importar la copia", android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    // ------------------ ICS export ------------------
    fun exportToIcs(context: Context, uri: Uri): Job = exportToIcsRange(context, uri, null, null)

    /**
     * Writes an iCalendar file with one all-day event per day that has either a template with a
     * non-blank abbreviation or a non-blank note. Null bounds mean no limit, and both bounds are
     * inclusive. Errors are swallowed by runCatching.
     */
    fun exportToIcsRange(context: Context, uri: Uri, startInclusive: LocalDate?, endInclusive: LocalDate?): Job = viewModelScope.launch {
        runCatching {
            val templates = repo.getTemplatesOnce().associateBy { it.id }
            val days = repo.getAllDaysOnce()
            val sb = StringBuilder()
            sb.appendLine("BEGIN:VCALENDAR")
            sb.appendLine("VERSION:2.0")
            sb.appendLine("PRODID:-//Cuadrante pro GC//ES")
            sb.appendLine("CALSCALE:GREGORIAN")
            days.forEach { d ->
                val tpl = d.templateId?.let { templates[it] }?.takeIf { it.abbr.isNotBlank() }
                val hasNote = d.note.isNotBlank()
                if (tpl == null && !hasNote) return@forEach
                val date = LocalDate.parse(d.dateIso)
                if (startInclusive != null && date.isBefore(startInclusive)) return@forEach
                if (endInclusive != null && date.isAfter(endInclusive)) return@forEach
                // The UID depends only on the date, so exporting the same day again produces the
                // same event id.
                val uid = "${d.dateIso}@cuadrante-pro-gc"
                val summary = tpl?.let { "${it.abbr} ${it.name}".trim() } ?: "Nota"
                val desc = buildString {
                    if (tpl != null) append("Turno: ${tpl.abbr} - ${tpl.name}")
                    if (hasNote) {
                        // Newlines become the two characters backslash and n, the iCalendar text
                        // escape.
                        if (isNotEmpty()) append("\\n")
                        append(d.note.replace("\n", "\\n"))
                    }
                }
                val dstart = date.toIcsDate()
                val dend = date.plusDays(1).toIcsDate() // evento de día completo, DTEND exclusivo
                sb.appendLine("BEGIN:VEVENT")
                sb.appendLine("UID:$uid")
                sb.appendLine("DTSTART;VALUE=DATE:$dstart")
                sb.appendLine("DTEND;VALUE=DATE:$dend")
                sb.appendLine("SUMMARY:${summary.replace("\n"," ")}")
                if (desc.isNotBlank()) sb.appendLine("DESCRIPTION:$desc")
                sb.appendLine("END:VEVENT")
            }
            sb.appendLine("END:VCALENDAR")
            context.contentResolver.openOutputStream(uri)?.use { os ->
                os.write(sb.toString().toByteArray(Charsets.UTF_8))
                os.flush()
            }
        }
    }

    private fun LocalDate.toIcsDate(): String {
        // BASIC_ISO_DATE ya es yyyyMMdd
        return this.format(DateTimeFormatter.BASIC_ISO_DATE)
    }



    /**
     * Saves the payroll inputs as settings, then builds the record for the payroll screen's month.
     * It replaces any saved record for that year and month and keeps the list sorted by year, then
     * month.
     */
    fun savePayrollForCurrentMonth(
        irpfPercent: Double,
        contributionType: String,
        trienios: Int,
        hoursExtra: Int,
        sickDaysTwoMonthsAgo: Int,
        annualRaisePercent: Double,
        raiseApplyMonth: Int,
        raiseYear: Int,
        securitySocialAmount: Double
    ) = viewModelScope.launch {
        // Stored with clamps: trienios, raise percent and contribution amount at 0 or more, and
        // the apply month from 1 to 12. IRPF is stored as given.
        repo.upsertSetting("payroll_irpf", irpfPercent.toString())
        repo.upsertSetting("payroll_contribution_type", contributionType)
        repo.upsertSetting("payroll_trienios", trienios.coerceAtLeast(0).toString())
        repo.upsertSetting("payroll_raise_percent", annualRaisePercent.coerceAtLeast(0.0).toString())
        repo.upsertSetting("payroll_raise_apply_month", raiseApplyMonth.coerceIn(1, 12).toString())
        repo.upsertSetting("payroll_raise_year", raiseYear.toString())
        repo.upsertSetting("payroll_ss_amount", securitySocialAmount.coerceAtLeast(0.0).toString())

        // The record is built from the raw arguments, not the clamped stored values. hoursExtra
        // and the sick days are kept only inside the record.
        val state = payrollUiState.value
        val current = buildPayrollRecord(
            state.year,
            state.month,
            irpfPercent,
            contributionType,
            trienios,
            hoursExtra,
            sickDaysTwoMonthsAgo,
            annualRaisePercent,
            raiseApplyMonth,
            raiseYear,
            securitySocialAmount,
            state.icresApplied,
            state.sourceIcresYear,
            state.sourceIcresMonth,
            state.raiseRegistry,
            state.retribuidoAppliedAmount
        )

        val currentSetting = repo.getSetting("payroll_records")
        val list = decodePayrollRecords(currentSetting?.value).toMutableList()
        // Removing first means at most one record per year and month survives.
        list.removeAll { it.year == current.year && it.month == current.month }
        list += current
        val sorted = list.sortedWith(compareBy<PayrollSavedMonth> { it.year }.thenBy { it.month })
        repo.upsertSetting("payroll_records", encodePayrollRecords(sorted))
    }

    fun addPayrollRaise(year: Int, percent: Double, applyMonth: Int) = viewModelScope.launch {
        addPayrollRaiseBody(year, percent, applyMonth)
    }

    /**
     * Removes every raise with this id. An unknown id writes the list back unchanged.
     */
    fun deletePayrollRaise(id: Long) = viewModelScope.launch {
        val current = repo.getSetting("payroll_raise_registry")
        val list = decodePayrollRaiseRegistry(current?.value).filterNot { it.id == id }
        repo.upsertSetting("payroll_raise_registry", encodePayrollRaiseRegistry(list))
    }

    fun addRetribuidoService(quantity: Int, sourceMonth: Int, sourceYear: Int) = viewModelScope.launch {
        addRetribuidoServiceBody(quantity, sourceMonth, sourceYear)
    }

    /**
     * Removes every paid service with this id; an unknown id writes the list back unchanged.
     */
    fun deleteRetribuidoService(id: Long) = viewModelScope.launch {
        val current = repo.getSetting("payroll_retribuido_registry")
        val list = decodePayrollRetribuidoRegistry(current?.value).filterNot { it.id == id }
        repo.upsertSetting("payroll_retribuido_registry", encodePayrollRetribuidoRegistry(list))
    }

    fun saveSpecialPointsPerHour(value: Double) = viewModelScope.launch {
        // The two-argument call resolves to a different function, not this member, so it does not
        // recurse.
        saveSpecialPointsPerHour(this@MainViewModel, value)
    }

    // Night hours run from 22:00 to 06:00.
    internal fun isNocturnal(minuteOfDay: Int): Boolean {
        // Night runs from 22:00 inclusive to 06:00 exclusive: minute 1320 is night and minute 360
        // is not.
        return minuteOfDay >= 22 * 60 || minuteOfDay < 6 * 60
    }



    internal data class BaseBundle(
        val y: Int,
        val m: Int,
        val regionId: String,
        val templates: List<ShiftTemplate>,
        val entries: List<DayEntry>,
        val allowance: YearAllowance?
    )

    /**
     * Everything buildMonthUi needs; uiInputsFlow builds it from the base bundle and the holiday
     * and entry lists.
     */
    internal data class UiInputs(
        val base: BaseBundle,
        val monthHolidays: List<Holiday>,
        val gcHolidays: List<Holiday>,
        val gcEntries: List<DayEntry>,
        val managedHolidays: List<Holiday>,
    )


    /**
     * Runs after all the property initializers above it. Each lateinit field is assigned before
     * the flows that read it are built.
     */
    init {
        this.repo = repo
        this.seedIfEmpty = seedIfEmpty
        now = LocalDate.now()
        _ym = MutableStateFlow(now.year to now.monthValue)
        gson = Gson()

        // Settings, each read by the flow class written for its kind of value.
        regionFlow = SettingStringFlow(repo.observeSetting("region"))
        dfManualFlow = SettingIntFlow(repo.observeSetting("df_manual"))
        dsManualFlow = DsManualFlow(repo.observeSetting("ds_manual"))
        reserveDayFlow = ReserveDayFlow(repo.observeSetting("extra_reserve_day"))
        reserveMonthFlow = ReserveMonthFlow(repo.observeSetting("extra_reserve_month"))
        reserveYearFlow = SettingYearOrZeroFlow(repo.observeSetting("extra_reserve_year"))
        specialPointsPerHourFlow = SpecialPointsPerHourFlow(repo.observeSetting("extra_special_points_per_hour"))
        payrollIrpfFlow = SettingDoubleFlow(repo.observeSetting("payroll_irpf"))
        payrollContributionTypeFlow = SettingOrDpFlow(repo.observeSetting("payroll_contribution_type"))
        payrollTrieniosFlow = SettingIntFlow(repo.observeSetting("payroll_trienios"))
        payrollRaisePercentFlow = SettingDoubleFlow(repo.observeSetting("payroll_raise_percent"))
        payrollRaiseApplyMonthFlow = SettingIntInRangeFlow(repo.observeSetting("payroll_raise_apply_month"))
        payrollRaiseYearFlow = SettingYearFlow(repo.observeSetting("payroll_raise_year"), this)
        payrollSecuritySocialAmountFlow = SettingDoubleFlow(repo.observeSetting("payroll_ss_amount"))
        payrollRaiseRegistryFlow = PayrollRaiseRegistryFlow(repo.observeSetting("payroll_raise_registry"), this)
        payrollRetribuidoRegistryFlow = PayrollRetribuidoRegistryFlow(repo.observeSetting("payroll_retribuido_registry"), this)
        payrollRecordsFlow = PayrollRecordsFlow(repo.observeSetting("payroll_records"), this)
        /**
         * Eager sharing starts collecting at once, so the decoded list is ready before any
         * subscriber arrives.
         */
        payrollSavedRecordsState = payrollRecordsFlow.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

        // The visible month drives the grid and GC-year queries; a new month cancels the old ones.
        templatesFlow = TemplateDistinctFlow(repo.observeTemplates())
        monthEntriesFlow = ymFlow(GridEntriesTransform(this)::invoke)
        monthHolidaysFlow = ymFlow(GridHolidaysTransform(this)::invoke)
        gcYearHolidaysFlow = ymFlow(YearHolidaysTransform(this)::invoke)
        gcYearEntriesFlow = ymFlow { collector, ym -> emitGcYearEntries(collector, ym) }
        allowanceFlow = ymFlow(YearAllowanceTransform(this)::invoke)
        /**
         * Fixed range from 1 January of this year to 31 December of next year; it does not follow
         * the visible month.
         */
        managedHolidaysFlow = repo.observeHolidaysRange(LocalDate.of(now.year, 1, 1).toString(), LocalDate.of(now.year + 1, 12, 31).toString())
        /**
         * combine waits until all five sources have emitted at least once.
         */
        baseFlow = combine(_ym, regionFlow, templatesFlow, monthEntriesFlow, allowanceFlow) { ym, region, templates, entries, allowance ->
            toBaseBundle(ym, region.orEmpty(), templates, entries, allowance)
        }
        uiInputsFlow = combine(baseFlow, monthHolidaysFlow, gcYearHolidaysFlow, gcYearEntriesFlow, managedHolidaysFlow) { base, monthHolidays, gcHolidays, gcEntries, managed ->
            base?.let { buildUiInputs(it, monthHolidays, gcHolidays, gcEntries, managed) }
        }
        /**
         * Unset manual DF and DS count as 0. Until the first full set of inputs arrives, the state
         * holds a MonthUi built from just the year and month.
         */
        uiState = combine(uiInputsFlow.filterNotNull(), dfManualFlow, dsManualFlow) { inputs, df, ds ->
            buildMonthUi(inputs, df ?: 0, ds ?: 0)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, MonthUi(now.year, now.monthValue))

        // ICRES of this GC month (nights spill into the day after its end) and of every stored month.
        extraTargetMonth = now.withDayOfMonth(1)
        val extraStart = DateUtil.gcMonthStart(extraTargetMonth.year, extraTargetMonth.monthValue)
        val extraEnd = DateUtil.gcMonthEnd(extraTargetMonth.year, extraTargetMonth.monthValue)
        extraEntriesFlow = repo.observeEntriesRange(extraStart.toString(), extraEnd.toString())
        extraHolidaysFlow = repo.observeHolidaysRange(extraStart.toString(), extraEnd.plusDays(1).toString())
        /**
         * The open-ended ISO bounds mean every stored entry is observed.
         */
        extraAllEntriesFlow = repo.observeEntriesRange("0000-01-01", "9999-12-31")
        extraAllHolidaysFlow = repo.observeHolidaysRange("0000-01-01", "9999-12-31")
        extraUiState = CombinedExtraFlow(
            arrayOf(templatesFlow, extraEntriesFlow, extraHolidaysFlow, reserveDayFlow, reserveMonthFlow, reserveYearFlow, specialPointsPerHourFlow, extraAllEntriesFlow, extraAllHolidaysFlow),
            this
        ).stateIn(viewModelScope, SharingStarted.Eagerly, ExtraUi(extraTargetMonth.year, extraTargetMonth.monthValue))

        // This month's days (with one day either side for night/saliente pairs) for the suggested
        // extra hours; the GC month two months back for its sick days and the ICRES paid now.
        val twoMonthsAgo = extraTargetMonth.minusMonths(2)
        val twoMonthsAgoStart = DateUtil.gcMonthStart(twoMonthsAgo.year, twoMonthsAgo.monthValue)
        payrollCurrentMonthEntriesFlow = repo.observeEntriesRange(extraTargetMonth.minusDays(1).toString(), extraTargetMonth.plusMonths(1).toString())
        payrollTwoMonthsAgoEntriesFlow = repo.observeEntriesRange(twoMonthsAgoStart.toString(), DateUtil.gcMonthEnd(twoMonthsAgo.year, twoMonthsAgo.monthValue).toString())
        payrollTwoMonthsAgoHolidaysFlow = repo.observeHolidaysRange(twoMonthsAgoStart.toString(), extraTargetMonth.plusMonths(1).toString())
        /**
         * Fourteen sources feed this state. It starts from a PayrollUi holding just the current
         * year and month.
         */
        payrollUiState = PayrollCombineFlow(
            arrayOf(
                payrollCurrentMonthEntriesFlow, payrollTwoMonthsAgoEntriesFlow, payrollTwoMonthsAgoHolidaysFlow, templatesFlow,
                payrollIrpfFlow, payrollContributionTypeFlow, payrollTrieniosFlow, payrollRaisePercentFlow, payrollRaiseApplyMonthFlow,
                payrollRaiseYearFlow, payrollSecuritySocialAmountFlow, payrollRaiseRegistryFlow, payrollRetribuidoRegistryFlow, payrollRecordsFlow
            ),
            this
        ).stateIn(viewModelScope, SharingStarted.Eagerly, PayrollUi(now.year, now.monthValue))

        /**
         * Seeding runs first. Then the holidays of the current calendar year are synced; that call
         * launches its own IO job, so this coroutine does not wait for it.
         */
        viewModelScope.launch {
            seedIfEmptyOnce()
            seedNationalHolidaysForGcYear(now.year)
        }
    }

    /**
     * Wraps a per-month step in transformLatest, so each new _ym value cancels the running step
     * before the next one starts. The cast is unchecked, so each step must emit only values of T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ymFlow(step: suspend (FlowCollector<Any?>, Pair<Int, Int>) -> Unit): Flow<T> =
        _ym.transformLatest<Pair<Int, Int>, Any?> { step(this, it) } as Flow<T>

    /**
     * The visible GC month and the balances of its GC year. DF and DS follow the widget's rules:
     * one DF per weekday holiday of the GC year, one DS per 6 nights and per 3 festive shifts.
     */
    private fun buildMonthUi(inputs: UiInputs, dfManual: Int, dsManual: Int): MonthUi {
        val base = inputs.base
        val templates = base.templates.sortedWith(MainViewModelTemplatesThenById(MainViewModelTemplatesBySortOrder()))
        val templateById = templates.associateBy { it.id }
        val entries = base.entries.associateBy { it.dateIso }
        val holidays = inputs.monthHolidays.associateBy { it.dateIso }
        val gridDays = DateUtil.gcMonthGridDays(base.y, base.m)
        // Only the visible month's holidays, keyed by ISO date, are used to zero DF, DS, PU and
        // Baja days. Grid days outside that month still get minutes.
        val minutesByDay = gridDays.associate { it.toString() to dayMinutes(entries, templateById, holidays, HashSet(holidays.keys), it) }
        // Counts per abbreviation over grid days only. Days without a known template are not
        // counted.
        val countsByAbbr = gridDays.mapNotNull { entries[it.toString()]?.templateId?.let { id -> templateById[id]?.abbr } }
            .groupingBy { it }.eachCount()

        val gcHolidayKeys = inputs.gcHolidays.map { it.dateIso }.toHashSet()
        // Pairs each GC-year entry with its template. Entries with no template or an unknown one
        // drop out.
        val gcShifts = inputs.gcEntries.mapNotNull { e -> e.templateId?.let { templateById[it] }?.let { e to it } }
        fun countAbbr(abbr: String) = gcShifts.count { it.second.abbr.equals(abbr, ignoreCase = true) }
        // A V on a holiday is not a vacation day used.
        val vacUsed = gcShifts.count { (e, t) ->
            (t.type == ShiftType.VACATION || t.abbr.equals("V", ignoreCase = true)) && e.dateIso !in gcHolidayKeys
        }
        val nights = countAbbr("N")
        // A shift is festive when its abbreviation is non-blank and its date is a GC-year holiday
        // or countsAsFestivoWindow accepts it.
        val festivos = gcShifts.count { (e, t) ->
            t.abbr.isNotBlank() && (e.dateIso in gcHolidayKeys || countsAsFestivoWindow(LocalDate.parse(e.dateIso), t.abbr))
        }
        // Holidays that fall on a weekend generate no DF.
        val weekdayHolidays = inputs.gcHolidays.count { !isWeekend(LocalDate.parse(it.dateIso)) }
        // dsGenerated uses integer division: 13 nights and 7 festive shifts give 13/6 + 7/3 = 2 +
        // 2 = 4.
        return MonthUi(
            year = base.y,
            month = base.m,
            templates = templates,
            entries = entries,
            holidays = holidays,
            totalMinutes = minutesByDay.values.sum(),
            minutesByDay = minutesByDay,
            objectiveHours = DateUtil.monthlyObjectiveHours(base.y, base.m),
            countsByAbbr = countsByAbbr,
            gcYearStart = gcYearStartFor(LocalDate.of(base.y, base.m, 1)),
            vacTotal = base.allowance?.vacTotal ?: 0,
            apTotal = base.allowance?.apTotal ?: 0,
            vacUsed = vacUsed,
            apUsed = countAbbr("AP"),
            gcHolidays = inputs.gcHolidays,
            managedHolidays = inputs.managedHolidays,
            selectedRegionId = base.regionId,
            dfGenerated = weekdayHolidays,
            dfUsed = countAbbr("DF"),
            dfManual = dfManual,
            dsGenerated = nights / 6 + festivos / 3,
            dsUsed = countAbbr("DS"),
            dsManual = dsManual,
            nightsWorked = nights,
            festivosWorked = festivos
        )
    }
}
