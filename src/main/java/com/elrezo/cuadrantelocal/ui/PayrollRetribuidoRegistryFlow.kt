/*
 * Maps each optional setting from source to a list of retribuido items through the view model's
 * decoder; an absent setting sends null to the decoder.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class PayrollRetribuidoRegistryFlow(
    private val source: Flow<AppSetting?>,
    private val viewModel: MainViewModel
) : Flow<List<PayrollRetribuidoItem>> {
    override suspend fun collect(collector: FlowCollector<List<PayrollRetribuidoItem>>) {
        // Each call to collect subscribes to source again and emits one decoded list per setting,
        // in the order source delivers them.
        source.collect { setting ->
            collector.emit(viewModel.decodePayrollRetribuidoRegistry(setting?.value))
        }
    }
}
