package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.YearAllowance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A missing allowance becomes an empty one for gcStart, with zero VAC and AP totals.
 */
fun Flow<YearAllowance?>.defaultedAllowance(gcStart: Int): Flow<YearAllowance> =
    map { it ?: YearAllowance(gcYearStart = gcStart, vacTotal = 0, apTotal = 0) }
