/*
 * Streams the holidays that fall inside one month grid, from the grid's first to its last day,
 * passed as ISO date strings.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.util.DateUtil
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class GridHolidaysTransform(private val model: MainViewModel) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        pair: Pair<Int, Int>,
    ) {
        val days = DateUtil.gcMonthGridDays(pair.first, pair.second)
        // Unlike the entries query, this range adds no extra day on either side.
        collector.emitAll(model.repo.observeHolidaysRange(days.first().toString(), days.last().toString()))
    }
}
