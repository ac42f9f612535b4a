/*
 * Emits each setting's text parsed as a double, or 0.0 when it is null or not a number.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class SettingDoubleCollector(private val collector: FlowCollector<Double>) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) { collector.emit(value?.value?.toDoubleOrNull() ?: 0.0) }
}
