/*
 * Exposes a setting stream as doubles: each collect runs the source once, converting every item
 * through SettingDoubleCollector.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingDoubleFlow(private val source: Flow<AppSetting?>) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        source.collect(SettingDoubleCollector(collector))
    }
}
