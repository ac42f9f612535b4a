/*
 * Exposes a nullable-setting flow as an Int flow that only starts on collect, routing every
 * upstream value through SettingIntCollectorE in the same order.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingIntFlowE(
    private val upstream: Flow<AppSetting?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SettingIntCollectorE(collector))
    }
}
