/*
 * Views a setting stream as Ints kept within 1..12; each collect runs the source once through
 * SettingIntInRangeCollector.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingIntInRangeFlow(private val source: Flow<AppSetting?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(SettingIntInRangeCollector(collector))
    }
}
