package com.elrezo.cuadrantelocal.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Upstream items of any type reach the caller only through MainViewModelSpecialMap8Collector.
 */
internal class MainViewModelSpecialMap8(private val flow: Flow<*>) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        flow.collect(MainViewModelSpecialMap8Collector(collector))
    }
}
