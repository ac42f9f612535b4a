package com.elrezo.cuadrantelocal.data.model

/**
 * Un día del calendario laboral.
 * - templateId: id de la plantilla aplicada (puede ser null).
 * - overrideComputableMinutes: cómputo editado para ESTE día; null = sin valor propio.
 * - extraMinutes: minutos extra trabajados este día.
 * - lateMinutes: minutos de retraso este día.
 * - note: nota libre opcional.
 */
data class DayEntry(
    val id: Long = 0L,
    val dateIso: String,
    val templateId: Long?,
    val overrideComputableMinutes: Int? = null,
    val extraMinutes: Int = 0,
    val lateMinutes: Int = 0,
    val note: String = ""
)
