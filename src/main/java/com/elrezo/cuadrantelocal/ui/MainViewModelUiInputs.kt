package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday

/**
 * Arguments are passed by position, so this order must match the UiInputs constructor.
 */
internal fun buildUiInputs(
    base: MainViewModel.BaseBundle,
    yearHolidays: List<Holiday>,
    prevYearHolidays: List<Holiday>,
    prevYearEntries: List<DayEntry>,
    nextYearHolidays: List<Holiday>,
): MainViewModel.UiInputs =
    MainViewModel.UiInputs(
        base,
        yearHolidays,
        prevYearHolidays,
        prevYearEntries,
        nextYearHolidays,
    )
