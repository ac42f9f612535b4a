/*
 * Bundles shift templates, day entries, year allowances and holidays with a creation timestamp
 * string into one immutable value.
 */
package com.elrezo.cuadrantelocal.data.repo

import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.YearAllowance

data class BackupPayload(
    val templates: List<ShiftTemplate>,
    val days: List<DayEntry>,
    val allowances: List<YearAllowance>,
    val holidays: List<Holiday> = emptyList(),
    val createdAtIso: String
)
