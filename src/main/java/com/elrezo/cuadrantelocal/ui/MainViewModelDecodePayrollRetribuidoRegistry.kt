/*
 * Parses the stored JSON registry of retribuido items with Gson; blank text, malformed JSON or a
 * literal null all give an empty list.
 */
package com.elrezo.cuadrantelocal.ui

internal fun MainViewModel.decodePayrollRetribuidoRegistry(raw: String?): List<PayrollRetribuidoItem> {
    if (raw.isNullOrBlank()) return emptyList()
    return runCatching {
        gson.fromJson<List<PayrollRetribuidoItem>>(
            raw,
            object : com.google.gson.reflect.TypeToken<List<PayrollRetribuidoItem>>() {}.type
        ) ?: emptyList()
    }.getOrDefault(emptyList())
}
