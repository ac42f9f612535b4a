/*
 * Wraps a template-list flow so every list reaching the collector is sorted and deduplicated by
 * TemplateDistinctCollector; nothing runs until collect is called.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TemplateDistinctFlow(
    private val upstream: Flow<List<ShiftTemplate>>
) : Flow<List<ShiftTemplate>> {
    override suspend fun collect(collector: FlowCollector<List<ShiftTemplate>>) {
        upstream.collect(TemplateDistinctCollector(collector))
    }
}
