/*
 * Packs the base bundle and four holiday and day-entry lists into a UiInputs.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday

/**
 * The arguments are passed by position, so swapping two of the same-typed holiday lists would
 * still compile but mix them up.
 */
internal fun buildUiInputs(
    base: MainViewModel.BaseBundle,
    monthHolidays: List<Holiday>,
    gcHolidays: List<Holiday>,
    gcEntries: List<DayEntry>,
    managedHolidays: List<Holiday>,
): MainViewModel.UiInputs =
    MainViewModel.UiInputs(
        base,
        monthHolidays,
        gcHolidays,
        gcEntries,
        managedHolidays,
    )
