/*
 * Sends each setting's value downstream as a Double, using 1.5 when the setting or value is null
 * or unparsable; "2" gives 2.0, "x" gives 1.5.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialPointsPerHourCollector(
    private val downstream: FlowCollector<Double>
) : FlowCollector<AppSetting?> {
    override suspend fun emit(value: AppSetting?) {
        val doubleValue = value?.value?.toDoubleOrNull() ?: 1.5
        downstream.emit(doubleValue)
    }
}
