package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.YearAllowance

// Combina los valores de los flujos base (año/mes, región, plantillas, días, asignación) en un BaseBundle
internal fun toBaseBundle(
    yearMonth: Pair<Int, Int>,
    region: String,
    templates: List<ShiftTemplate>,
    dayEntries: List<DayEntry>,
    allowance: YearAllowance?
): MainViewModel.BaseBundle = MainViewModel.BaseBundle(
    yearMonth.first,
    yearMonth.second,
    region,
    templates,
    dayEntries,
    allowance
)
