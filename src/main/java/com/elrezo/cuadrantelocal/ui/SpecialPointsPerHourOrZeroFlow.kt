/*
 * Wraps a flow of any type so that collecting it yields Double values, each one converted by
 * SpecialPointsPerHourOrZeroCollector.
 */
package com.elrezo.cuadrantelocal.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialPointsPerHourOrZeroFlow(private val flow: Flow<*>) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        flow.collect(SpecialPointsPerHourOrZeroCollector(collector))
    }
}
