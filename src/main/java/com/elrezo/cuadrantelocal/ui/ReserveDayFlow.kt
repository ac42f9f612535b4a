/*
 * Adapts a nullable-setting flow into an Int flow: nothing runs until collect, and then each
 * upstream value passes through ReserveDayCollector in order.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReserveDayFlow(
    private val upstream: Flow<AppSetting?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(ReserveDayCollector(collector))
    }
}
