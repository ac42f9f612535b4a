/*
 * Streams the year allowance for the year that gcYearStartFor derives from the first day of the
 * given year and month.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.YearAllowance
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class YearAllowanceTransform(private val model: MainViewModel) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        pair: Pair<Int, Int>,
    ) {
        val gcYearStart = model.gcYearStartFor(LocalDate.of(pair.first, pair.second, 1))
        // A missing row becomes an allowance with vacTotal and apTotal set to 0, and copy stamps
        // the requested start on every emitted value.
        collector.emitAll(model.repo.observeYearAllowance(gcYearStart).map { entity -> (entity ?: YearAllowance(gcYearStart = gcYearStart, vacTotal = 0, apTotal = 0)).copy(gcYearStart = gcYearStart) })
    }
}
