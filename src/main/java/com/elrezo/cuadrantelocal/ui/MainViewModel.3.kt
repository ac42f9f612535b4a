package com.elrezo.cuadrantelocal.ui

import androidx.lifecycle.ViewModel
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType
import com.elrezo.cuadrantelocal.util.DateUtil
import java.time.LocalDate
import kotlin.math.max
import kotlinx.coroutines.flow.StateFlow

class MainViewModel : ViewModel() {
    val extraUiState: StateFlow<ExtraUi>
    val payrollUiState: StateFlow<PayrollUi>
    private fun isSickEntry(
        entry: DayEntry,
        templateById: Map<Long, ShiftTemplate>
    ): Boolean {
        val template = entry.templateId?.let { templateById[it] }
        // Without a template, abbr and name are empty, so only the note can mark the day as sick.
        val abbr = template?.abbr?.trim()?.uppercase().orEmpty()
        val name = template?.name?.trim()?.uppercase().orEmpty()
        val note = entry.note.trim().uppercase()

        if (template?.type == ShiftType.SICK) return true
        if (abbr in setOf("B", "BAJA", "SL")) return true
        if (name.contains("BAJA") || name.contains("INDISPUEST")) return true
        if (note.contains("BAJA") || note.contains("SICK") || note.contains("INDISPUEST")) return true
        return false
    }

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
        val activeRaises = raiseRegistry
            .filter { it.year == year }
            .sortedBy { it.year }
        // This sums the non-negative percents of the year's registry raises. If that sum is zero,
        // annualRaisePercent is used instead. For example, raises of 2.0 and 0.5 give 2.5, so
        // raiseFactor is 1.025.
        val registryYearFactor = activeRaises.sumOf { max(it.percent, 0.0) }
            .let { if (it > 0.0) it else max(annualRaisePercent, 0.0) }
        val raiseFactor = 1.0 + (registryYearFactor / 100.0)
        // With any registry raise for the year, the factor applies in every month. Without one, it
        // applies only in raiseYear from raiseApplyMonth on.
        val hasPercentAdjustments = activeRaises.isNotEmpty() || (annualRaisePercent > 0.0 && year == raiseYear && month >= raiseApplyMonth)

        val baseMensualOriginal = PAY_C1 +
            PAY_DESTINO +
            PAY_VESTUARIO +
            PAY_ESPECIFICO_GENERAL +
            PAY_ESPECIFICO_SINGULAR +
            max(trienios, 0) * PAY_TRIENIO
        val baseMensualIndexada = if (hasPercentAdjustments) baseMensualOriginal * raiseFactor else baseMensualOriginal
        // Back pay for the months before the raise is paid once, in its apply month, on the
        // unraised base. For example, 2% applied in April on a 2000 base gives 0.02 × 2000 × 3 =
        // 120.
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

        // Extra pays are added only in June and December.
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
        // The base is rounded before IRPF and contributions, so those amounts are computed on the
        // rounded figure.
        val baseRoundedBoe = roundMoney(baseMes)
        val irpf = roundMoney(max(irpfPercent, 0.0) / 100.0 * baseRoundedBoe)
        // Any value other than "ss" takes the second rate, which is charged on the base minus
        // IRPF, floored at zero.
        val socialAmount = when (contributionType) {
            "ss" -> roundMoney(max(baseRoundedBoe, 0.0) * PAY_SS_RATE)
            else -> roundMoney(max(baseRoundedBoe - irpf, 0.0) * PAY_DP_RATE)
        }
        val isfas = if (contributionType == "ss") 0.0 else PAY_ISFAS
        val huerfanos = PAY_HUERFANOS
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
            icresSourceYear = sourceIcresYear,
            icresSourceMonth = sourceIcresMonth,
            baseToDate = baseRoundedBoe,
            irpfAmount = irpf,
            socialSecurityAmount = socialAmount,
            isfasAmount = isfas,
            huerfanosAmount = huerfanos,
            netToDate = neto
        )
    }
    private fun effectiveMinutesAt(
        entries: Map<String, DayEntry>,
        templateById: Map<Long, ShiftTemplate>,
        date: java.time.LocalDate
    ): Int {
        val entry = entryAt(entries, date) ?: return 0
        val template = entry.templateId?.let { templateById[it] } ?: return 0
        // An override takes precedence even when it is zero.
        return entry.overrideComputableMinutes ?: template.computableMinutes
    }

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
        // These rules run only when the entry has no override. They run in order, and a later
        // match replaces base, so the DF/DS and B rules win over anything set above.
        if (entry.overrideComputableMinutes == null) {
            if ((template.type == ShiftType.VACATION || template.abbr.equals("V", ignoreCase = true) || template.name.equals("Vacaciones", ignoreCase = true)) && isWeekend(date)) {
                base = 0
            }
            if (template.vacationWeekendZero && isWeekend(date)) {
                base = 0
            }
            if (template.abbr.equals("PU", ignoreCase = true) && (isWeekend(date) || isHoliday(holidays, holidayKeys, date))) {
                base = 0
            }
            if (template.abbr.equals("N", ignoreCase = true)) {
                val next = date.plusDays(1)
                val nextTemplate = templateAt(entries, templateById, next)
                val isSalienteNext = nextTemplate?.abbr.equals("S", ignoreCase = true) || nextTemplate?.name.equals("Saliente", ignoreCase = true)
                if (isSalienteNext) {
                    // When a night is followed by a saliente, the night counts 300 minutes if its
                    // own computable minutes reach 720 (12 h), otherwise 120. The saliente's share
                    // is set in the S branch below.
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
            if (template.abbr.equals("S", ignoreCase = true) || template.name.equals("Saliente", ignoreCase = true)) {
                val prev = date.minusDays(1)
                val prevTemplate = templateAt(entries, templateById, prev)
                // N is matched by the exact name "Noche", but MN by a substring of the name, so a
                // template named "Mañana y Noche" matches only precededByMN.
                val precededByN = prevTemplate?.abbr.equals("N", ignoreCase = true) || prevTemplate?.name.equals("Noche", ignoreCase = true)
                val precededByMN =
                    prevTemplate?.abbr.equals("MN", ignoreCase = true) ||
                        (prevTemplate?.name?.contains("Mañana y Noche", ignoreCase = true) == true)
                if (precededByN) {
                    val prevDate = date.minusDays(1)
                    val prevMinutes = effectiveMinutesAt(entries, templateById, prevDate)
                    // The saliente after a night counts 420 minutes if the previous night's
                    // minutes reach 720, otherwise 360. For example, a 720-minute N plus its S
                    // gives 300 + 420 = 720.
                    base = if (prevMinutes >= 720) 420 else 360
                } else if (precededByMN) {
                    // S tras MN computa 8h (480 min).
                    base = 480
                }
            }
            if (template.abbr.equals("DF", ignoreCase = true) || template.abbr.equals("DS", ignoreCase = true)) {
                base = if (isWeekend(date) || isHoliday(holidays, holidayKeys, date)) 450 else 0
            }
            if (template.abbr.equals("B", ignoreCase = true) || template.name.equals("Baja", ignoreCase = true)) {
                base = if (isWeekend(date) || isHoliday(holidays, holidayKeys, date)) 0 else 450
            }
        }
        // Extra and late minutes are added even when an override is set, and the total is floored
        // at zero.
        return max(base + entry.extraMinutes + entry.lateMinutes, 0)
    }

    private val PAY_C1: Double
    private val PAY_DESTINO: Double
    private val PAY_VESTUARIO: Double
    private val PAY_ESPECIFICO_GENERAL: Double
    private val PAY_ESPECIFICO_SINGULAR: Double
    private val PAY_PRO_ERG3: Double
    private val PAY_TRIENIO: Double
    private val PAY_HORA_EXTRA: Double
    private val PAY_EXTRA_C1: Double
    private val PAY_TRIENIO_EXTRA: Double
    private val PAY_EXTRA_DESTINO: Double
    private val PAY_EXTRA_ESPECIFICO_GENERAL: Double
    private val PAY_ISFAS: Double
    private val PAY_HUERFANOS: Double
    private val PAY_DP_RATE: Double
    private val PAY_SS_RATE: Double
    private val PAY_SICK_DAY: Double
}
