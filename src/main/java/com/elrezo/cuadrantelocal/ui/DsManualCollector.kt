/*
 * Passes each nullable setting on to the wrapped collector as an Int, sending 0 when the setting,
 * its value or the parse is missing; "12" gives 12, "abc" gives 0.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class DsManualCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) {
        val intValue = value?.value?.toIntOrNull() ?: 0
        downstream.emit(intValue)
    }
}
