/*
 * Holds one named holiday for a date string, tagged with a HolidayType.
 */
package com.elrezo.cuadrantelocal.data.model

data class Holiday(
    val dateIso: String,
    val name: String,
    val type: HolidayType
)
