package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.DayEntry

internal suspend fun MainViewModel.applySequenceBody(
    startIso: String,
    endIso: String,
    sequence: String,
    overwrite: Boolean
) {
    val start = java.time.LocalDate.parse(startIso)
    val end = java.time.LocalDate.parse(endIso)

    // (1) abbrs de las plantillas actuales (saneadas)
    val cur = uiState.value
    val templates = cur.templates
    if (templates.isEmpty()) return

    // Longest first so the greedy scan prefers "MT" over "M"; with both, "MTM" splits into MT, M.
    val abbrs = templates
        .map { it.abbr.uppercase() }
        .filter { it.isNotEmpty() } // una abbr vacía nunca es token: el escaneo siempre avanza
        .distinct()
        .sortedByDescending { it.length } // tokens largos primero

    // (2) tokeniza con reconocimiento de multi-letra
    fun tokenize(input: String): List<String> {
        val s = input.trim().uppercase()
        if (s.isEmpty()) return emptyList()
        // si contiene espacios, úsalos como separadores
        if (s.contains(" ")) return s.split("\\s+".toRegex()).filter { it.isNotBlank() }

        // de lo contrario, “voraz” por abbr multi-letra, luego 1 letra
        val toks = mutableListOf<String>()
        var i = 0
        while (i < s.length) {
            var matched: String? = null
            for (a in abbrs) {
                if (i + a.length <= s.length && s.substring(i, i + a.length) == a) {
                    matched = a
                    break
                }
            }
            if (matched != null) {
                toks.add(matched)
                i += matched.length
            } else {
                // Unknown letters still take a slot so the cycle stays aligned; that day gets no
                // template.
                toks.add(s[i].toString())
                i += 1
            }
        }
        return toks
    }

    val seq = tokenize(sequence)
    if (seq.isEmpty()) return

    // (3) mapa abbr->templateId
    val abbrToId: Map<String, Long> = buildMap {
        // If two templates share an abbr after uppercasing, the later one wins.
        templates.forEach { put(it.abbr.uppercase(), it.id) }
    }

    // (4) recorre fechas y aplica ciclo
    var idx = 0
    var d = start
    while (!d.isAfter(end)) {
        // The cycle wraps: with 3 tokens, the 4th day reuses the first.
        val tok = seq[idx % seq.size]
        val targetId = abbrToId[tok]
        if (targetId != null) {
            val iso = d.toString()
            val exist = repo.getDay(iso)
            // Without overwrite, only days with no template are filled; existing entries keep
            // their other fields.
            if (overwrite || exist?.templateId == null) {
                repo.upsertDay((exist ?: DayEntry(dateIso = iso, templateId = targetId)).copy(templateId = targetId))
            }
        }
        idx++
        d = d.plusDays(1)
    }
}
