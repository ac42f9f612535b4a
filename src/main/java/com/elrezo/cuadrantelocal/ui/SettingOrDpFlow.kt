/*
 * Views a setting stream as strings defaulting to "dp"; each collect runs the source once through
 * SettingOrDpCollector.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingOrDpFlow(private val source: Flow<AppSetting?>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(SettingOrDpCollector(collector))
    }
}
