package com.elrezo.cuadrantelocal.data.model

/**
 * Plantilla de código de turno. Cada código tiene su horario y cómputo.
 * startMin/endMin en minutos desde medianoche. crossesMidnight = true si el turno
 * cruza de un día a otro (p.ej. 22:00–06:00).
 * computableMinutes = minutos que se cuentan para el turno.
 */
data class ShiftTemplate(
    val id: Long = 0L,
    val abbr: String,
    val name: String,
    val startMin: Int? = null,
    val endMin: Int? = null,
    val crossesMidnight: Boolean = false,
    val computableMinutes: Int,
    val type: ShiftType,
    val colorArgb: Long, // color de fondo de la celda
    val abbrColorArgb: Long = 0xFFFFFFFFL, // color de la abreviatura
    val vacationWeekendZero: Boolean = false,
    val userModified: Boolean = false,
    val sortOrder: Int = 0
)
