/*
 * Views a setting stream as Ints: every collect runs the source once, mapping each item through
 * SettingIntCollector.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingIntFlow(private val source: Flow<AppSetting?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(SettingIntCollector(collector))
    }
}
