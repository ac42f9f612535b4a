/*
 * Maps each optional setting from source to a list of saved payroll months using the view model's
 * decoder on its value, or on null when the setting is absent.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.AppSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class PayrollRecordsFlow(
    private val source: Flow<AppSetting?>,
    private val viewModel: MainViewModel
) : Flow<List<PayrollSavedMonth>> {
    override suspend fun collect(collector: FlowCollector<List<PayrollSavedMonth>>) {
        source.collect { setting ->
            collector.emit(viewModel.decodePayrollRecords(setting?.value))
        }
    }
}
