/*
 * Forwards the repository's entry stream for the GC year holding a given year-month into the
 * supplied collector, suspending until that stream ends.
 */
package com.elrezo.cuadrantelocal.ui

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Rango GC completo: 1 feb (i) – 31 ene (i+1). */
internal suspend fun MainViewModel.emitGcYearEntries(collector: FlowCollector<Any?>, yearMonth: Pair<Int, Int>) {
    val firstOfMonth = LocalDate.of(yearMonth.first, yearMonth.second, 1)
    val yi = gcYearStartFor(firstOfMonth)
    // Sent as ISO strings: yi 2024 gives 2024-02-01 to 2025-01-31.
    val rangeStart = LocalDate.of(yi, 2, 1).toString()
    val rangeEnd = LocalDate.of(yi + 1, 1, 31).toString()
    collector.emitAll(repo.observeEntriesRange(rangeStart, rangeEnd))
}
