/*
 * Builds one ExtraUi value each time any of nine source flows emits: shift templates, the month's
 * day entries and holidays, a reserve day, month and year, a points-per-hour rate, and the history
 * entries and holidays. It counts each qualifying service minute as festive, nocturnal or special
 * and weights the hours into points and an amount looked up in viewModel.icresAmounts. The same
 * minute walk runs per month over the history to build year groups, and the reserve date is turned
 * into a countdown. MainViewModel supplies the classification helpers, the current date and the
 * target month; it is read on every emission.
 */
package com.elrezo.cuadrantelocal.ui

import java.time.Period
import java.time.temporal.ChronoUnit
import kotlin.math.floor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedExtraFlow(
    private val flows: Array<Flow<Any?>>,
    private val viewModel: MainViewModel
) : Flow<ExtraUi> {

    override suspend fun collect(collector: FlowCollector<ExtraUi>) {
        // combine hands values in the order of the flows array, so that array must hold exactly
        // these nine flows in this order; any other order makes these unchecked casts throw
        // ClassCastException.
        combine(*flows) { values: Array<Any?> ->
            val templates = values[0] as List<com.elrezo.cuadrantelocal.data.model.ShiftTemplate>
            val entries = values[1] as List<com.elrezo.cuadrantelocal.data.model.DayEntry>
            val holidays = values[2] as List<com.elrezo.cuadrantelocal.data.model.Holiday>
            val day = values[3] as Int
            val month = values[4] as Int
            val year = values[5] as Int
            val rate = values[6] as Double
            val historyEntries = values[7] as List<com.elrezo.cuadrantelocal.data.model.DayEntry>
            val historyHolidays = values[8] as List<com.elrezo.cuadrantelocal.data.model.Holiday>

            val templateMap = templates.associateBy { it.id }
            // Holiday dates are kept as ISO strings so each entry can be checked for membership
            // without parsing.
            val servOfHolidaySet = holidays.map { it.dateIso }.toSet()

            var minutosNocturnos = 0
            var minutosFestivosOSd = 0
            var minutosSignificado = 0

            for (ent in entries) {
                val tid = ent.templateId ?: continue
                val t = templateMap[tid] ?: continue
                // Entries with no template, an unknown template id, or a template for which
                // generatesIcres is false add no minutes.
                if (!viewModel.generatesIcres(t)) continue

                val dDate = java.time.LocalDate.parse(ent.dateIso)
                val isFestiveOSd = viewModel.isEntryServiceOfficialHoliday(dDate, servOfHolidaySet)

                // Segments are minute offsets from the entry day's midnight and may run past 1440;
                // a segment 1380..1500 gives 60 minutes on dDate and dayMin 0..59 on the next day.
                viewModel.inferredSegments(t).forEach { (segStart, segEnd) ->
                    var m = segStart
                    while (m < segEnd) {
                        // Minutes from 1440 on belong to the following day
                        val segDate = if (m >= 1440) dDate.plusDays(1) else dDate
                        val dayMin = m % 1440

                        // Festive and nocturnal are exclusive, with festive winning, while a
                        // special-significance minute is counted as well, so one minute can add to
                        // two totals.
                        if (isFestiveOSd) minutosFestivosOSd++
                        else if (viewModel.isFestiveMinute(segDate, dayMin, servOfHolidaySet)) minutosFestivosOSd++
                        else if (viewModel.isNocturnal(dayMin)) minutosNocturnos++

                        if (viewModel.isSpecialSignificance(segDate, dayMin)) minutosSignificado++

                        m++
                    }
                }
            }

            val horasN = minutosNocturnos / 60.0
            val horasF = minutosFestivosOSd / 60.0
            val horasS = minutosSignificado / 60.0

            // For example 120 nocturnal, 90 festive and 60 special minutes at rate 1.0 give 0.5 +
            // 0.75 + 1.0 = 2.25 raw points, floored to 2 payable.
            val pointsRaw = (horasS * rate) + (horasF * 0.5) + (horasN * 0.25)
            val points = floor(pointsRaw).toInt().coerceAtLeast(0)
            // Points are capped at 70 for the lookup only; a missing key yields 0.0, while
            // payableIcres keeps the uncapped value.
            val amount = viewModel.icresAmounts[points.coerceAtMost(70)] ?: 0.0

            // The range check rejects unset values, and runCatching turns impossible dates such as
            // 30 February into null instead of an exception.
            val targetDate = if (year > 0 && month in 1..12 && day in 1..31) {
                runCatching { java.time.LocalDate.of(year, month, day) }.getOrNull()
            } else {
                null
            }
            // A target of today counts as valid, giving a zero countdown; past or invalid dates
            // leave every countdown field at 0.
            val hasValidFuture = targetDate != null && !targetDate.isBefore(viewModel.now)

            val diff = if (hasValidFuture) Period.between(viewModel.now, targetDate) else null
            val dYears = diff?.years ?: 0
            val dMonths = diff?.months ?: 0
            val dDays = diff?.days ?: 0
            val totalDaysRaw = if (hasValidFuture) ChronoUnit.DAYS.between(viewModel.now, targetDate).toInt() else 0
            val tDays = totalDaysRaw.coerceAtLeast(0)
            // Scales remaining days by 13/30, so 45 days gives floor(19.5) = 19.
            val tMonthsEq = floor((tDays * 13.0) / 30.0).toInt().coerceAtLeast(0)

            val hSet = historyHolidays.map { it.dateIso }.toSet()
            val currentYear = viewModel.now.year
            val currentMonth = viewModel.now.monthValue

            // Years are taken from the first four characters of dateIso, so each date must be ISO
            // formatted or toInt throws.
            val rawYearsInHistory = historyEntries.groupBy { it.dateIso.substring(0, 4).toInt() }

            val historyYearsComputed = rawYearsInHistory.mapNotNull { (y, entriesOfYear) ->
                val monthsInHistory = entriesOfYear.groupBy { it.dateIso.substring(0, 7) }.toSortedMap()
                    .mapNotNull { (ym, entriesOfMonth) ->
                        val parts = ym.split("-")
                        val m = parts[1].toInt()
                        val ymDate = java.time.LocalDate.of(y, m, 1)
                        // Months after the current month are skipped; with now in May 2024, June
                        // 2024 yields no item.
                        if (ymDate.year > currentYear || (ymDate.year == currentYear && m > currentMonth)) return@mapNotNull null

                        var mNoct = 0
                        var mFest = 0
                        var mSign = 0

                        entriesOfMonth.forEach { ent ->
                            val tid = ent.templateId ?: return@forEach
                            val t = templateMap[tid] ?: return@forEach
                            if (!viewModel.generatesIcres(t)) return@forEach

                            val dDate = java.time.LocalDate.parse(ent.dateIso)
                            // Entries dated after the current month are also skipped.
                            if (dDate.year > currentYear || (dDate.year == currentYear && dDate.monthValue > currentMonth)) return@forEach

                            val isFestiveOSd = viewModel.isEntryServiceOfficialHoliday(dDate, hSet)
                            viewModel.inferredSegments(t).forEach { (segStart, segEnd) ->
                                var m1 = segStart
                                while (m1 < segEnd) {
                                    val segDate = if (m1 >= 1440) dDate.plusDays(1) else dDate
                                    val dayMin = m1 % 1440

                                    // Every minute of the service counts in the month it starts in, as in the
                                    // month's total, also those past midnight into the next month
                                    if (dDate.year == y && dDate.monthValue == m &&
                                        (dDate.year < currentYear || (dDate.year == currentYear && dDate.monthValue <= currentMonth))
                                    ) {
                                        if (isFestiveOSd) mFest++
                                        else if (viewModel.isFestiveMinute(segDate, dayMin, hSet)) mFest++
                                        else if (viewModel.isNocturnal(dayMin)) mNoct++

                                        if (viewModel.isSpecialSignificance(segDate, dayMin)) mSign++
                                    }
                                    m1++
                                }
                            }
                        }

                        val hN = mNoct / 60.0
                        val hF = mFest / 60.0
                        val hS = mSign / 60.0
                        // Uses the same weights and current rate as the live totals, so changing
                        // the rate reprices every history month.
                        val mPointsRaw = (hS * rate) + (hF * 0.5) + (hN * 0.25)
                        val mPoints = floor(mPointsRaw).toInt().coerceAtLeast(0)
                        val mAmount = viewModel.icresAmounts[mPoints.coerceAtMost(70)] ?: 0.0

                        // Month names are produced in Spanish.
                        val monthName = java.time.Month.of(m).getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale("es", "ES"))
                        // Months with neither points nor amount are filtered out on the next line.
                        ExtraHistoryItem(m, monthName, mPointsRaw, mPoints, mAmount)
                    }.filter { it.points > 0.0 || it.amount > 0.0 }

                // A year whose months were all skipped or filtered yields null and is dropped, and
                // the remaining groups are ordered newest year first.
                if (monthsInHistory.isEmpty()) {
                    null
                } else {
                    ExtraHistoryYearGroup(
                        year = y,
                        items = monthsInHistory,
                        totalAmount = monthsInHistory.sumOf { it.amount },
                        totalPoints = monthsInHistory.sumOf { it.points }
                    )
                }
            }.sortedByDescending { it.year }

            // The single history section shown is the group for extraTargetMonth's year; when that
            // year has no group the lists and totals fall back to empty and zero.
            val historyItems = historyYearsComputed.find { it.year == viewModel.extraTargetMonth.year }?.items ?: emptyList()
            val yearTotalAmount = historyYearsComputed.find { it.year == viewModel.extraTargetMonth.year }?.totalAmount ?: 0.0
            val yearTotalPoints = historyYearsComputed.find { it.year == viewModel.extraTargetMonth.year }?.totalPoints ?: 0.0

            ExtraUi(
                targetYear = viewModel.extraTargetMonth.year,
                targetMonth = viewModel.extraTargetMonth.monthValue,
                targetMonthLabel = viewModel.extraTargetMonth.month.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale("es", "ES")),
                historyYear = viewModel.extraTargetMonth.year,
                historyItems = historyItems,
                historyTotalAmount = yearTotalAmount,
                historyTotalPoints = yearTotalPoints,
                historyByYear = historyYearsComputed,
                nocturnalHours = horasN,
                festiveHours = horasF,
                specialHours = horasS,
                pointsApprox = pointsRaw,
                payableIcres = points,
                amountApprox = amount,
                specialPointsPerHour = rate,
                reserveDay = day,
                reserveMonth = month,
                reserveYear = year,
                yearsLeft = dYears,
                monthsLeft = dMonths,
                daysLeft = dDays,
                totalDaysLeft = tDays,
                approxServicesLeft = tMonthsEq,
                usingTargetDate = hasValidFuture
            )
        }.collect { combined: ExtraUi ->
            collector.emit(combined)
        }
    }
}
