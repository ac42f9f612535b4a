/*
 * Adapts a nullable-setting flow into a flow of Double values.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Settings reach the caller only through SpecialPointsPerHourCollector.
 */
internal class SpecialPointsPerHourFlow(private val flow: Flow<AppSetting?>) : Flow<Double> {
    /**
     * Each call to collect starts a new collection of the upstream flow, wrapping the given
     * downstream collector.
     */
    override suspend fun collect(collector: FlowCollector<Double>) {
        flow.collect(SpecialPointsPerHourCollector(collector))
    }
}
