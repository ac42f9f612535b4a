/*
 * Saves a holiday under a trimmed name, and first removes its date from the comma-separated
 * disabled_auto_holidays setting.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.HolidayType

internal suspend fun MainViewModel.upsertHolidayBody(name: String, dateIso: String, type: HolidayType) {
    val trimmed = name.trim()
    // A blank name returns here, before any setting or holiday is written.
    if (trimmed.isBlank()) return

    val disabledKey = "disabled_auto_holidays"
    val disabledRaw = repo.getSetting(disabledKey)?.value.orEmpty()
    // The list is also rewritten trimmed, de-duplicated and sorted; e.g. " b,a,,b " with another
    // dateIso becomes "a,b".
    val disabledSet = disabledRaw.split(',')
        .map { it.trim() }
        .filter { it.isNotBlank() && it != dateIso }
        .distinct()
        .sorted()
    repo.upsertSetting(disabledKey, disabledSet.joinToString(","))

    repo.upsertHoliday(Holiday(dateIso = dateIso, name = trimmed, type = type))
}
