/*
 * Lets the user type a space-separated shift sequence and an inclusive date range, then passes
 * them with an overwrite flag to vm.applySequence. The screen reads year, month and templates from
 * vm.uiState. Whenever the selected month changes, the date fields are reset to cover that month.
 * On press, the button checks both dates with parseIso, rejects a range that ends before it
 * starts, sends the dates as ISO strings and shows a result line.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.elrezo.cuadrantelocal.ui.MainViewModel
import java.time.LocalDate
import java.time.YearMonth

@Composable
fun SequenceScreen(vm: MainViewModel) {
    val ui by vm.uiState.collectAsState()
    // The sample sequence is kept only by remember, so it survives recomposition but is reset on a
    // configuration change, the same as the other fields here.
    var seq by remember {
        mutableStateOf("T M L L T T T N N N N S L L T T M L L M M M M T M M L L L L M M N N N S T T T M L L")
    }
    // These first values come from the first composition, and day 28 is valid in every month. For
    // 2024-02 the end starts as "2024-02-28", and the LaunchedEffect below then replaces it with
    // "2024-02-29".
    var startText by remember { mutableStateOf("${ui.year}-${"%02d".format(ui.month)}-01") }
    var endText by remember { mutableStateOf("${ui.year}-${"%02d".format(ui.month)}-28") }
    var overwrite by remember { mutableStateOf(false) }

    // A null message hides the result line. Each text field clears it on edit, so an old result or
    // error does not stay next to changed input.
    var msg by remember { mutableStateOf<String?>(null) }

    // Reset the date range to the whole selected month whenever the month changes
    LaunchedEffect(ui.year, ui.month) {
        // lengthOfMonth accounts for leap years. The effect also runs on first composition and
        // replaces any typed dates whenever year or month changes.
        val last = YearMonth.of(ui.year, ui.month).lengthOfMonth()
        startText = LocalDate.of(ui.year, ui.month, 1).toString()
        endText = LocalDate.of(ui.year, ui.month, last).toString()
    }

    // Padding comes after verticalScroll, so the 16dp inset sits inside the scrolled content
    // instead of around the viewport.
    Column(
        Modifier
            .fillMaxSize()
            .navigationBarsPadding() // ✅ evita que lo tape la barra de Android
            .imePadding()            // ✅ cuando salga teclado, sube el contenido
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Aplicar secuencia", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(8.dp))

        Text("Ej: M M T N N S L L deben escribirse separadas. Si es MN, debe escribirse junto.")
        Spacer(Modifier.height(12.dp))

        OutlinedTextField(
            value = seq,
            onValueChange = { seq = it; msg = null },
            label = { Text("Secuencia") },
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(Modifier.height(10.dp))

        OutlinedTextField(
            value = startText,
            onValueChange = { startText = it; msg = null },
            label = { Text("Fecha inicio (YYYY-MM-DD)") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii)
        )

        Spacer(Modifier.height(10.dp))

        OutlinedTextField(
            value = endText,
            onValueChange = { endText = it; msg = null },
            label = { Text("Fecha fin (YYYY-MM-DD)") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii)
        )

        Spacer(Modifier.height(10.dp))

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Checkbox(checked = overwrite, onCheckedChange = { overwrite = it })
            Spacer(Modifier.width(8.dp))
            Text("Sobrescribir días ya asignados")
        }

        Spacer(Modifier.height(12.dp))

        // Only dates are validated before the call. The sequence text is passed unchanged, and the
        // success message is set as soon as applySequence returns.
        Button(
            onClick = {
                val start = parseIso(startText)
                val end = parseIso(endText)
                if (start == null || end == null) {
                    // parseIso turns any parse failure into null, so one message covers a bad
                    // start, a bad end or both.
                    msg = "Fecha inválida. Usa formato YYYY-MM-DD."
                    return@Button
                }
                if (end.isBefore(start)) {
                    // Equal dates pass this check because isBefore is false for them, so a one-day
                    // range is allowed.
                    msg = "La fecha fin no puede ser anterior a la fecha inicio."
                    return@Button
                }

                vm.applySequence(seq, start.toString(), end.toString(), overwrite)
                msg = "Aplicado: $start → $end"
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Aplicar") }

        Spacer(Modifier.height(12.dp))
        msg?.let { Text(it) }

        Spacer(Modifier.height(18.dp))
        Text("Turnos disponibles:", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(6.dp))
        // Shows each template's abbr joined by two spaces. An empty template list shows an empty
        // line.
        Text(ui.templates.joinToString(separator = "  ") { it.abbr })
    }
}

/**
 * The input is trimmed, then parsed strictly as ISO yyyy-MM-dd. "2024-3-5" fails on the missing
 * zeros and "2024-02-30" fails as a non-existent day, and both give null.
 */
private fun parseIso(s: String): LocalDate? {
    return try { LocalDate.parse(s.trim()) } catch (_: Throwable) { null }
}
