/*
 * Passes each setting's text through, emitting an empty string when the setting or its text is
 * null.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class SettingStringCollector(private val collector: FlowCollector<String>) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) { collector.emit(value?.value ?: "") }
}
