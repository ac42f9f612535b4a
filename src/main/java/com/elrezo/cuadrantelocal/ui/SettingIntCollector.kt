/*
 * Emits each setting's text parsed as an Int, or 0 when it is null, non-numeric or overflows Int.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class SettingIntCollector(private val collector: FlowCollector<Int>) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) { collector.emit(value?.value?.toIntOrNull() ?: 0) }
}
