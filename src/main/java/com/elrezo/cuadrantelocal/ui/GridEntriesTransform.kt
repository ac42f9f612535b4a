/*
 * Streams the repository's day entries for the dates shown in one month grid, which DateUtil
 * derives from the pair.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.util.DateUtil
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class GridEntriesTransform(private val model: MainViewModel) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        pair: Pair<Int, Int>,
    ) {
        val days = DateUtil.gcMonthGridDays(pair.first, pair.second)
        // The query is padded by one day before the first grid day and one day after the last;
        // first() throws if the grid list is empty.
        collector.emitAll(model.repo.observeEntriesRange(days.first().minusDays(1).toString(), days.last().plusDays(1).toString()))
    }
}
