/*
 * Presents a setting flow as an Int flow: every collect call collects the upstream once through
 * DsManualCollector, keeping order and laziness.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DsManualFlow(
    private val upstream: Flow<AppSetting?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(DsManualCollector(collector))
    }
}
