/*
 * Lists the three kinds that a Holiday's type field can take.
 */
package com.elrezo.cuadrantelocal.data.model

enum class HolidayType { NATIONAL, REGIONAL, LOCAL }
