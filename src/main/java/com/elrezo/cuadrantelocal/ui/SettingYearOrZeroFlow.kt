/*
 * Reads each optional setting as an integer, emitting 0 when it is absent or does not parse;
 * unlike SettingYearFlow, there is no current-year fallback.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class SettingYearOrZeroFlow(
    private val source: Flow<AppSetting?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { setting ->
            collector.emit(setting?.value?.toIntOrNull() ?: 0)
        }
    }
}
