/*
 * Turns each upstream value into exactly one Double emission for the wrapped downstream collector.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialPointsPerHourOrZeroCollector<T>(private val collector: FlowCollector<Double>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This is a checked cast, so a non-null value that is not an AppSetting throws
        // ClassCastException during collection.
        val setting = value as AppSetting?

        // Missing or non-numeric settings fall back to 0.0
        val emittedValue = when (val raw = setting?.value) {
            null -> 0.0
            else -> {
                // For example, "1.5" gives 1.5, while "1,5" gives 0.0.
                raw.toDoubleOrNull() ?: 0.0
            }
        }
        collector.emit(emittedValue)
    }
}
