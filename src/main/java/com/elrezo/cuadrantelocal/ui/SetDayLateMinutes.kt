package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.DayEntry

/**
 * Sets the late minutes of a day, creating the day entry if it does not exist.
 *
 * @param model view model holding the repository
 * @param minutes late minutes; negative values are stored as 0
 * @param dateIso ISO date of the day
 */
suspend fun setDayLateMinutes(model: MainViewModel, minutes: Int, dateIso: String) {
    // For example, -15 stores 0.
    val safe = minutes.coerceAtLeast(0)
    // A missing day starts with no shift type; copy keeps existing fields.
    val current = model.repo.getDay(dateIso)
        ?: DayEntry(dateIso = dateIso, templateId = null)

    model.repo.upsertDay(current.copy(lateMinutes = safe))
}
