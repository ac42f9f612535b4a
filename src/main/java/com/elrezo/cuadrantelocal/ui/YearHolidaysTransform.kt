/*
 * Streams holidays for the twelve-month span that starts at the year gcYearStartFor returns for
 * the given month.
 */
package com.elrezo.cuadrantelocal.ui

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class YearHolidaysTransform(private val model: MainViewModel) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        pair: Pair<Int, Int>,
    ) {
        val start = model.gcYearStartFor(LocalDate.of(pair.first, pair.second, 1))
        // For start year Y, the range runs from Y-02-01 to (Y+1)-01-31, passed as ISO strings.
        collector.emitAll(model.repo.observeHolidaysRange(LocalDate.of(start, 2, 1).toString(), LocalDate.of(start + 1, 1, 31).toString()))
    }
}
