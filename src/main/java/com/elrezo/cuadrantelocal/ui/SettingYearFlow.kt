/*
 * Reads each optional setting as an integer year, emitting the view model's current year when the
 * setting is absent or does not parse; now is read again at every emission.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class SettingYearFlow(
    private val source: Flow<AppSetting?>,
    private val viewModel: MainViewModel
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { setting ->
            collector.emit(setting?.value?.toIntOrNull() ?: viewModel.now.year)
        }
    }
}
