/*
 * Merges fourteen upstream flows into one PayrollUi for the current month, recomputing whenever
 * any source emits once all have emitted at least once. The values arrive by position in an
 * untyped array, so the order in which the caller supplies the flows is the contract. Settings
 * saved for the current month override the live values before MainViewModel builds the record, and
 * the saved history is regrouped by year.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * flows must hold exactly the fourteen sources read below, in index order; a shorter array fails
 * on index access, and a wrong element type fails at the cast.
 */
class PayrollCombineFlow(
    private val flows: Array<Flow<Any?>>,
    private val model: MainViewModel,
) : Flow<PayrollUi> {

    override suspend fun collect(collector: FlowCollector<PayrollUi>) {
        combine(*flows) { array ->
            val entriesCurrent = array[0] as List<DayEntry>
            // Index 1 holds the entries used for sick days and ICRES, kept apart from the index 0
            // entries, which feed only the suggested extra hours.
            val entriesGc = array[1] as List<DayEntry>
            val holidaysCurrent = array[2] as List<Holiday>
            val shiftTemplates = array[3] as List<ShiftTemplate>
            val irpfPercent = array[4] as Double
            val contribution = array[5] as String
            val trienios = array[6] as Int
            val raise = array[7] as Double
            val applyMonth = array[8] as Int
            val raiseYear = array[9] as Int
            val ssAmount = array[10] as Double
            val raiseRegistry = array[11] as List<PayrollRaiseItem>
            val retribuidos = array[12] as List<PayrollRetribuidoItem>
            val saved = array[13] as List<PayrollSavedMonth>

            // Sick days are counted on the month two months before the current one
            val ymTwoMonthsAgo = LocalDate.of(model.now.year, model.now.monthValue, 1).minusMonths(2)
            // This is the saved entry for the current year and month; null means the live values
            // are used and savedForCurrentMonth is false.
            val savedCurrent = saved.firstOrNull { it.year == model.now.year && it.month == model.now.monthValue }
            // The two-months-back window wraps across years through minusMonths: a current month
            // of 1 gives month 11 of the previous year.
            val sick = model.countSickDaysForGcMonth(entriesGc, shiftTemplates, ymTwoMonthsAgo.year, ymTwoMonthsAgo.monthValue)
            // ICRES uses the same entries but checks them against the current-month holidays list,
            // and below it is labelled with the two-months-ago source year and month.
            val icres = model.calculateIcresAmountForMonth(entriesGc, shiftTemplates, holidaysCurrent)
            // Only items whose pay year and month equal now are summed, giving zero when none
            // match.
            val retribuidosAmount = retribuidos
                .filter { it.payYear == model.now.year && it.payMonth == model.now.monthValue }
                .sumOf { it.amount }

            // Each saved field wins over its live value; hoursExtra has no live source and falls
            // back to 0.
            val record = model.buildPayrollRecord(
                year = model.now.year,
                month = model.now.monthValue,
                irpfPercent = savedCurrent?.irpfPercent ?: irpfPercent,
                contributionType = savedCurrent?.contributionType ?: contribution,
                trienios = savedCurrent?.trienios ?: trienios,
                hoursExtra = savedCurrent?.hoursExtra ?: 0,
                sickDaysTwoMonthsAgo = sick,
                annualRaisePercent = savedCurrent?.annualRaisePercent ?: raise,
                raiseApplyMonth = savedCurrent?.raiseApplyMonth ?: applyMonth,
                raiseYear = savedCurrent?.raiseYear ?: raiseYear,
                securitySocialAmount = ssAmount,
                icresApplied = icres,
                sourceIcresYear = ymTwoMonthsAgo.year,
                sourceIcresMonth = ymTwoMonthsAgo.monthValue,
                raiseRegistry = raiseRegistry,
                retribuidoAppliedAmount = retribuidosAmount,
            )

            // Newest first: year descending, then month descending within a year.
            val history = saved.sortedWith(compareByDescending<PayrollSavedMonth> { it.year }.thenByDescending { it.month })
            // groupBy keeps the sorted order, each year's months are sorted descending again, and
            // the groups are ordered with the newest year first.
            val grouped = history.groupBy { it.year }.map { (year, items) -> PayrollHistoryYearGroup(year, items.sortedByDescending { it.month }) }.sortedByDescending { it.year }

            // Suggested extra hours are recomputed from the quadrant on every emission, while
            // hoursExtra is the saved value or zero, so the two can differ.
            PayrollUi(
                year = record.year,
                month = record.month,
                monthLabel = model.monthLabel(record.month),
                irpfPercent = record.irpfPercent,
                contributionType = record.contributionType,
                trienios = record.trienios,
                suggestedHoursExtra = model.calculateSuggestedHoursExtraFromQuadrant(record.year, record.month, entriesCurrent, shiftTemplates, holidaysCurrent),
                hoursExtra = record.hoursExtra,
                sickDaysTwoMonthsAgo = record.sickDaysTwoMonthsAgo,
                annualRaisePercent = record.annualRaisePercent,
                raiseApplyMonth = record.raiseApplyMonth,
                raiseYear = record.raiseYear,
                securitySocialAmount = record.securitySocialAmount,
                icresApplied = record.icresApplied,
                sourceIcresYear = record.sourceIcresYear,
                sourceIcresMonth = record.sourceIcresMonth,
                bruto = record.bruto,
                irpfAmount = record.irpfAmount,
                contributionAmount = record.contributionAmount,
                isfasAmount = record.isfasAmount,
                orphansAmount = record.orphansAmount,
                neto = record.neto,
                historyByYear = grouped,
                savedForCurrentMonth = savedCurrent != null,
                raiseRegistry = raiseRegistry,
                retribuidoRegistry = retribuidos,
                retribuidoAppliedAmount = retribuidosAmount,
            )
        }.collect {
            collector.emit(it)
        }
    }
}
