/*
 * Holds the state of one month's view: shift templates, day entries and holidays keyed by string,
 * minute totals and yearly balance counters. Only year and month have no defaults.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

data class MonthUi(
    val year: Int, val month: Int,
    val templates: List<ShiftTemplate> = emptyList(),
    val entries: Map<String, DayEntry> = emptyMap(),
    val holidays: Map<String, Holiday> = emptyMap(),
    val totalMinutes: Int = 0,
    val minutesByDay: Map<String, Int> = emptyMap(),
    val objectiveHours: Double = 0.0,
    val countsByAbbr: Map<String, Int> = emptyMap(),
    val gcYearStart: Int = 0,
    val vacTotal: Int = 0, val apTotal: Int = 0,
    val vacUsed: Int = 0, val apUsed: Int = 0,
    val gcHolidays: List<Holiday> = emptyList(),
    val managedHolidays: List<Holiday> = emptyList(),
    val selectedRegionId: String = "",
    val dfGenerated: Int = 0, val dfUsed: Int = 0, val dfManual: Int = 0,
    val dsGenerated: Int = 0, val dsUsed: Int = 0, val dsManual: Int = 0,
    val nightsWorked: Int = 0, val festivosWorked: Int = 0
) {
    /**
     * Each remaining balance is clamped at zero. For example, vacTotal 22 with vacUsed 25 gives 0,
     * not -3.
     */
    val vacRemaining get() = (vacTotal - vacUsed).coerceAtLeast(0)
    val apRemaining  get() = (apTotal  - apUsed).coerceAtLeast(0)
    /**
     * Manual additions count the same as generated ones. For example, dfGenerated 3 plus dfManual
     * 1 minus dfUsed 2 gives 2.
     */
    val dfRemaining  get() = (dfGenerated + dfManual - dfUsed).coerceAtLeast(0)
    val dsRemaining  get() = (dsGenerated + dsManual - dsUsed).coerceAtLeast(0)
}
