/*
 * Emits each setting's value downstream as an Int, falling back to 0 whenever the setting or value
 * is null or fails to parse, e.g. "4.5".
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class SettingIntCollectorE(
    private val downstream: FlowCollector<Int>
) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) {
        val intValue = value?.value?.toIntOrNull() ?: 0
        downstream.emit(intValue)
    }
}
