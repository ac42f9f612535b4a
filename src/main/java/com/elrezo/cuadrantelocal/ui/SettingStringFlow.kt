/*
 * Views a setting stream as strings, empty when absent; each collect runs the source once through
 * SettingStringCollector.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingStringFlow(private val source: Flow<AppSetting?>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(SettingStringCollector(collector))
    }
}
