/*
 * Wraps a nullable-setting flow as an Int flow; each collection collects the upstream once through
 * ReserveMonthCollector, so values keep their order and timing.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReserveMonthFlow(
    private val upstream: Flow<AppSetting?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(ReserveMonthCollector(collector))
    }
}
