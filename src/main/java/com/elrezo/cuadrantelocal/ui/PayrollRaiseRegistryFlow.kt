/*
 * Maps each optional setting from source to a list of raise items by passing its value to the view
 * model's decoder; an absent setting passes null instead.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class PayrollRaiseRegistryFlow(
    private val source: Flow<AppSetting?>,
    private val viewModel: MainViewModel
) : Flow<List<PayrollRaiseItem>> {
    override suspend fun collect(collector: FlowCollector<List<PayrollRaiseItem>>) {
        source.collect { setting ->
            collector.emit(viewModel.decodePayrollRaiseRegistry(setting?.value))
        }
    }
}
