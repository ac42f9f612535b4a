/*
 * Turns stored JSON into saved payroll months through Gson, giving an empty list for blank text or
 * any parse failure.
 */
package com.elrezo.cuadrantelocal.ui

internal fun MainViewModel.decodePayrollRecords(raw: String?): List<PayrollSavedMonth> {
    if (raw.isNullOrBlank()) return emptyList()
    return runCatching {
        val type = object : com.google.gson.reflect.TypeToken<List<PayrollSavedMonth>>() {}.type
        gson.fromJson<List<PayrollSavedMonth>>(raw, type) ?: emptyList()
    }.getOrElse { emptyList() }
}
