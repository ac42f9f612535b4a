package com.elrezo.cuadrantelocal.data.model

/** Tipos de código de turno. */
enum class ShiftType { WORK, REST, LEAVE, SICK, VACATION, OTHER }
