/*
 * Decodes a JSON list of raise items with Gson; null, blank or malformed text, or a JSON null,
 * yields an empty list.
 */
package com.elrezo.cuadrantelocal.ui

internal fun MainViewModel.decodePayrollRaiseRegistry(raw: String?): List<PayrollRaiseItem> {
    if (raw.isNullOrBlank()) return emptyList()
    return runCatching {
        gson.fromJson<List<PayrollRaiseItem>>(raw, object : com.google.gson.reflect.TypeToken<List<PayrollRaiseItem>>() {}.type) ?: emptyList()
    }.getOrDefault(emptyList())
}
