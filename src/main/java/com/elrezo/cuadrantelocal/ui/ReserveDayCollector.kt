/*
 * Turns each nullable setting into an Int for the wrapped collector, with 0 standing in for a null
 * setting, null value or unparsable text like "7x".
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class ReserveDayCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) {
        val intValue = value?.value?.toIntOrNull() ?: 0
        downstream.emit(intValue)
    }
}
