/*
 * Emits each setting's Int clamped to 1..12, with 1 for null or unparsable text; "15" gives 12,
 * "0" gives 1.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class SettingIntInRangeCollector(private val collector: FlowCollector<Int>) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) { collector.emit((value?.value?.toIntOrNull() ?: 1).coerceIn(1, 12)) }
}
