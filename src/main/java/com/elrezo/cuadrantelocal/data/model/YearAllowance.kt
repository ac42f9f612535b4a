package com.elrezo.cuadrantelocal.data.model

/** Bolsa anual de vacaciones y asuntos propios, por año de inicio. */
data class YearAllowance(
    val gcYearStart: Int,
    val vacTotal: Int,
    val apTotal: Int
)
