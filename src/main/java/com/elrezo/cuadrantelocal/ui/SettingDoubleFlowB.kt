/*
 * Reads each optional setting from source as a Double, emitting 0.0 when the setting is absent or
 * its value does not parse, such as "abc".
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

private class SettingDoubleFlowB(
    private val source: Flow<AppSetting?>
) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        source.collect { setting ->
            collector.emit(setting?.value?.toDoubleOrNull() ?: 0.0)
        }
    }
}
