/*
 * Forwards each setting to the wrapped collector as an Int parsed from its value, so "3" yields 3
 * while null or non-numeric input yields 0.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

class ReserveMonthCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) {
        val intValue = value?.value?.toIntOrNull() ?: 0
        downstream.emit(intValue)
    }
}
