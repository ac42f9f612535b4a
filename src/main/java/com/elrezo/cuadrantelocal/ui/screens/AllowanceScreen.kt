/*
 * Builds one scrolling Compose screen for yearly VAC and AP totals, DF and DS counters with a
 * manual adjustment, a holiday manager, a JSON backup and a month-range .ics export. The counters
 * and holiday list come from vm.uiState. The screen keeps only form text of its own and passes
 * saved values to vm methods, and the new state that flows back re-keys the remembered inputs.
 * File work goes through activity-result launchers: a button opens the system document picker, and
 * only a non-null Uri it returns reaches the view model, together with the context. The holiday
 * form fields are held as MutableState objects so they can be passed to HolidayAddAction and to
 * the accessor functions at the end of the file.
 */
package com.elrezo.cuadrantelocal.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.util.DateUtil
import com.elrezo.cuadrantelocal.util.SpainRegions
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Recomposes on every uiState emission. Locally remembered text survives these recompositions
 * unless its remember keys change.
 */
@Composable
fun AllowanceScreen(vm: MainViewModel) {
    // collectAsState turns the view model's state stream into Compose state, so any new emission
    // redraws every section that reads state.
    val state by vm.uiState.collectAsState()
    val context = LocalContext.current

    // Locale.US keeps parsing and the generated file names independent of the device locale. The
    // same formatter both parses the month fields and formats the .ics file name.
    val ymFormatter = remember { DateTimeFormatter.ofPattern("yyyy-MM", Locale.US) }
    // Only used for display in the supporting text under the month fields. The pattern is numeric,
    // so the locale does not change the shape of the output.
    val prettyFormatter = remember { DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.getDefault()) }

    // Both fields start at the current month, so on first show the range covers one month and the
    // export button is already enabled.
    var startYmText by remember { mutableStateOf(YearMonth.now().format(ymFormatter)) }
    var endYmText by remember { mutableStateOf(YearMonth.now().format(ymFormatter)) }

    // Trims before parsing, so " 2026-02 " is accepted. runCatching turns a parse exception into
    // null, so "2026-2" or "2026-13" yields null instead of crashing the composition.
    fun parseYearMonth(s: String): YearMonth? = runCatching { YearMonth.parse(s.trim(), ymFormatter) }.getOrNull()

    // Keyed on the raw text, so parsing reruns only when the user edits the field, not on every
    // recomposition.
    val startYm = remember(startYmText) { parseYearMonth(startYmText) }
    val endYm = remember(endYmText) { parseYearMonth(endYmText) }

    // Blank text is not flagged as invalid, so no error is shown. Export still stays disabled in
    // that case, because startYm is null and canExport also requires a parsed month.
    val startInvalid = startYmText.isNotBlank() && startYm == null
    val endInvalid = endYmText.isNotBlank() && endYm == null
    // Compares YearMonth values chronologically. Start 2026-05 with end 2026-02 gives true, while
    // equal months are allowed and export a single month.
    val invalidRange = startYm != null && endYm != null && startYm > endYm

    // Keyed on gcYearStart and the stored total, so the field resets to the saved value after a
    // save or a change of GC year, and any unsaved typing in it is dropped.
    var vacInput by remember(state.gcYearStart, state.vacTotal) { mutableStateOf(state.vacTotal.toString()) }
    var apInput by remember(state.gcYearStart, state.apTotal) { mutableStateOf(state.apTotal.toString()) }

    // Keyed only on the stored manual value, so after saveManualRests changes dfManual the field
    // shows the new value. An edit that saves the same number leaves the typed text untouched.
    var dfManualInput by remember(state.dfManual) { mutableStateOf(state.dfManual.toString()) }
    var dsManualInput by remember(state.dsManual) { mutableStateOf(state.dsManual.toString()) }

    // BACKUP
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri: Uri? -> uri?.let { vm.exportBackup(context, it) } }

    // OpenDocument takes the MIME filter passed to launch. If the user cancels the picker, the Uri
    // is null and nothing is imported.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? -> uri?.let { vm.importBackup(context, it) } }

    // The callback runs after the user picks a destination file. It converts the two typed months
    // into the span handed to exportToIcsRange.
    val icsRangeLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/calendar")
    ) { uri: Uri? ->
        if (uri != null) {
            // Re-parses the current field text instead of using the remembered values. If either
            // field no longer parses, the callback returns without exporting.
            val startMonth = parseYearMonth(startYmText) ?: return@rememberLauncherForActivityResult
            val endMonth = parseYearMonth(endYmText) ?: return@rememberLauncherForActivityResult
            // The span runs from gcMonthStart of the first month to gcMonthEnd of the last month,
            // so the export covers whole GC periods at both ends.
            val startIso = DateUtil.gcMonthStart(startMonth.year, startMonth.monthValue)
            val endIso = DateUtil.gcMonthEnd(endMonth.year, endMonth.monthValue)
            vm.exportToIcsRange(context, uri, startIso, endIso)
        }
    }

    // Festivos
    val holidayDate = remember { mutableStateOf(LocalDate.now().toString()) }
    // Unlike the other form fields, these three are kept as MutableState holders rather than
    // delegated with by, because HolidayAddAction and the get/set helpers below take the holder
    // itself. The date defaults to today in ISO form, e.g. "2026-02-14".
    val holidayName = remember { mutableStateOf("") }
    val holidayType = remember { mutableStateOf(HolidayType.NATIONAL) }
    var regionMenuOpen by remember { mutableStateOf(false) }
    var typeMenuOpen by remember { mutableStateOf(false) }

    // verticalScroll lets the whole screen scroll as one column, so the per-year holiday lists
    // below are plain Rows, not a lazy list.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        // ---------------- SALDOS VAC / AP ----------------
        Text("Saldos", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(12.dp))

        Card {
            Column(Modifier.padding(16.dp)) {
                // The GC year is shown as a two-year span. For example, gcYearStart 2025 renders
                // "2025 - 2026".
                Text(
                    "Año GC: ${state.gcYearStart} - ${state.gcYearStart + 1}",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(12.dp))

                OutlinedTextField(
                    value = vacInput,
                    onValueChange = { vacInput = it },
                    label = { Text("Vacaciones (VAC) del año") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = apInput,
                    onValueChange = { apInput = it },
                    label = { Text("Asuntos propios (AP) del año") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(12.dp))
                // Used and remaining counts are read straight from state. This screen does not
                // compute them, it only displays them.
                Text("VAC usadas: ${state.vacUsed}  |  Restantes: ${state.vacRemaining}")
                Text("AP usados: ${state.apUsed}  |  Restantes: ${state.apRemaining}")

                Spacer(Modifier.height(16.dp))
                // Text that isn't an integer falls back to the stored total instead of failing.
                // Unsaved edits in the manual fields below are not saved by this button.
                Button(
                    onClick = {
                        val vac = vacInput.toIntOrNull() ?: state.vacTotal
                        val ap = apInput.toIntOrNull() ?: state.apTotal
                        vm.saveAllowanceForGcYear(vac, ap)
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Guardar") }
            }
        }

        Spacer(Modifier.height(16.dp))

        // ---------------- DF / DS ----------------
        Text("Descansos", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))

        Card {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Año GC: ${state.gcYearStart} - ${state.gcYearStart + 1}",
                    style = MaterialTheme.typography.labelMedium
                )

                Spacer(Modifier.height(10.dp))
                Text(
                    "⚠️ Si no añades los festivos autonómicos y locales de tu destino, los DF/DS pueden " +
                            "no contabilizarse correctamente. Los festivos nacionales pueden cambiar si caen en domingo.",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )

                Spacer(Modifier.height(10.dp))
                // The generated, used and remaining DF and DS figures are display-only here. Only
                // the manual adjustment below is editable.
                Text("DF (descanso festivo) generados: ${state.dfGenerated}")
                Text("DF usados: ${state.dfUsed}  |  Restantes: ${state.dfRemaining}")

                Spacer(Modifier.height(10.dp))
                Text("DS (descanso singularizado) generados: ${state.dsGenerated}")
                Text("DS usados: ${state.dsUsed}  |  Restantes: ${state.dsRemaining}")

                // ---------------- AJUSTE MANUAL ----------------
                Spacer(Modifier.height(12.dp))
                Text("Ajuste manual (acumulados de otros meses)", style = MaterialTheme.typography.labelMedium)

                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = dfManualInput,
                    onValueChange = { dfManualInput = it },
                    label = { Text("DF manual") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = dsManualInput,
                    onValueChange = { dsManualInput = it },
                    label = { Text("DS manual") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(10.dp))
                // This mirrors the VAC/AP save; unsaved edits in those fields are left out.
                Button(
                    onClick = {
                        val df = dfManualInput.toIntOrNull() ?: state.dfManual
                        val ds = dsManualInput.toIntOrNull() ?: state.dsManual
                        vm.saveManualRests(df, ds)
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Guardar ajuste") }

                Spacer(Modifier.height(12.dp))
                Divider()
                Spacer(Modifier.height(10.dp))

                Text("Detalles del cálculo (informativo):", style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(6.dp))
                // The "1 DS cada 6" and "1 DS cada 3" ratios are fixed text beside the counts from
                // state. Nothing on this screen divides these numbers.
                Text("Noches trabajadas (N): ${state.nightsWorked}  →  1 DS cada 6")
                Text("Festivos trabajados: ${state.festivosWorked}  →  1 DS cada 3")
            }
        }

        Spacer(Modifier.height(16.dp))

        // ---------------- FESTIVOS ----------------
        Text("Festivos", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))

        Card {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Los festivos nacionales y autonómicos fijos se cargan automáticamente para el año actual y el siguiente según la comunidad elegida.\n" +
                            "Los locales se añaden manualmente. También puedes añadir manualmente nacionales, autonómicos o locales.\n" +
                            "📌 Importante: los festivos nacionales y autonómicos pueden cambiar si caen en domingo y trasladarse al lunes.\n" +
                            "📌 Si marcas Vacaciones (V) en un día festivo, NO contará como VAC usada.",
                    style = MaterialTheme.typography.bodySmall
                )

                Spacer(Modifier.height(12.dp))

                // Selector de comunidad
                Box(Modifier.fillMaxWidth()) {
                    // The button label shows state.selectedRegionId, the raw id, while the menu
                    // items show each region's name.
                    OutlinedButton(onClick = { regionMenuOpen = true }, modifier = Modifier.fillMaxWidth()) {
                        Text("Comunidad: ${state.selectedRegionId}")
                    }
                    DropdownMenu(
                        expanded = regionMenuOpen,
                        onDismissRequest = { regionMenuOpen = false },
                        modifier = Modifier.heightIn(max = 320.dp)
                    ) {
                        // Picking an entry calls setRegion with that region's id and closes the
                        // menu. heightIn caps the menu at 320 dp, so a long region list scrolls
                        // inside it.
                        SpainRegions.getRegions().forEach { r ->
                            DropdownMenuItem(
                                text = { Text(r.name) },
                                onClick = {
                                    vm.setRegion(r.id)
                                    regionMenuOpen = false
                                }
                            )
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                // Looks up the selected id in the region list. If no region matches, the load
                // button and its note are not shown.
                val selectedRegion = SpainRegions.getRegions().firstOrNull { it.id == state.selectedRegionId }
                if (selectedRegion != null) {
                    // This re-selects the region that is already selected, so whatever
                    // setRegion does on a pick runs again for the same id.
                    Button(
                        onClick = { vm.setRegion(selectedRegion.id) },
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Cargar festivos de ${selectedRegion.name}") }
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Se cargarán automáticamente los festivos autonómicos fijos del año actual y del siguiente para la comunidad seleccionada.",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(Modifier.height(12.dp))
                }

                // The date field is free text with no check of its own here, so any string can be
                // typed; the add button's handler is what decides whether it is accepted.
                OutlinedTextField(
                    value = getHolidayDate(holidayDate),
                    onValueChange = { setHolidayDate(holidayDate, it) },
                    label = { Text("Fecha (YYYY-MM-DD)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = getHolidayName(holidayName),
                    onValueChange = { setHolidayName(holidayName, it) },
                    label = { Text("Nombre") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(8.dp))

                Box(Modifier.fillMaxWidth()) {
                    OutlinedButton(onClick = { typeMenuOpen = true }, modifier = Modifier.fillMaxWidth()) {
                        // The label reads the current type through the accessor, so it changes as
                        // soon as a menu item sets the holder.
                        Text("Tipo: ${getHolidayType(holidayType).toLabel()}")
                    }
                    DropdownMenu(expanded = typeMenuOpen, onDismissRequest = { typeMenuOpen = false }) {
                        // HolidayType.entries lists every enum constant in declaration order, so a
                        // new type shows up in the menu automatically but still needs a branch in
                        // toLabel.
                        HolidayType.entries.forEach { t ->
                            DropdownMenuItem(
                                text = { Text(t.toLabel()) },
                                onClick = {
                                    setHolidayType(holidayType, t)
                                    typeMenuOpen = false
                                }
                            )
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))
                // HolidayAddAction refuses a blank name and a date not shaped yyyy-MM-dd.
                Button(
                    onClick = HolidayAddAction(vm, holidayName, holidayDate, holidayType),
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Añadir festivo") }

                Spacer(Modifier.height(14.dp))
                Divider()
                Spacer(Modifier.height(10.dp))

                val currentYear = LocalDate.now().year

                // Groups by the first four characters of dateIso read as an integer. Every stored
                // date must start with a four-digit year, or substring or toInt throws during
                // composition.
                val grouped = state.managedHolidays
                    .groupBy { it.dateIso.substring(0, 4).toInt() }

                // A year equal to the current year sorts first, because true ranks above false
                // when comparing descending, and the rest follow in ascending order. With years
                // 2024, 2025 and 2026 and current year 2025, the order is 2025, 2024, 2026.
                val yearsSorted = grouped.keys.sortedWith(
                    compareByDescending<Int> { it == currentYear }
                        .thenBy { it }
                )

                // Estado de “mostrar/ocultar” por año
                val expandedByYear = remember { mutableStateMapOf<Int, Boolean>() }

                // Shown only when managedHolidays is empty. Any holidays present, from whatever
                // year, produce at least one year button.
                if (grouped.isEmpty()) {
                    Text("No hay festivos cargados para el año actual y el siguiente.")
                } else {
                    yearsSorted.forEach { year ->
                        val yearHolidays = grouped[year] ?: emptyList()
                        // Years with no entry in the map count as collapsed, so every year starts
                        // hidden. The map is remembered, so toggles survive recompositions.
                        val expanded = expandedByYear[year] ?: false

                        // Toggling writes the negation of the value read in this composition.
                        // Writing to the snapshot map triggers the recomposition that shows or
                        // hides the list.
                        OutlinedButton(
                            onClick = { expandedByYear[year] = !expanded },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(if (expanded) "Ocultar festivos $year" else "Mostrar festivos $year")
                        }

                        Spacer(Modifier.height(8.dp))

                        if (expanded) {
                            // Sorting by the ISO string is chronological as long as every date
                            // keeps the zero-padded yyyy-MM-dd shape.
                            yearHolidays
                                .sortedBy { it.dateIso }
                                .forEach { h ->
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        Column(Modifier.weight(1f)) {
                                            Text(
                                                "${h.dateIso}  •  ${h.type.toLabel()}",
                                                style = MaterialTheme.typography.labelMedium
                                            )
                                            Text(h.name, style = MaterialTheme.typography.bodyMedium)
                                        }
                                        // Holidays are keyed by date, so the date removes this one.
                                        TextButton(onClick = { vm.deleteHoliday(h.dateIso) }) { Text("Eliminar") }
                                    }
                                    Spacer(Modifier.height(8.dp))
                                }
                        }

                        Spacer(Modifier.height(6.dp))
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))

        // ---------------- BACKUP JSON ----------------
        Text("Copia de seguridad", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The name is only a suggestion to the system file creator. The user can rename the
            // file or pick another place, and cancelling yields a null Uri.
            OutlinedButton(
                onClick = { exportLauncher.launch("cuadrante_pro_gc_backup.json") },
                modifier = Modifier.weight(1f)
            ) { Text("Exportar") }

            // The picker is filtered to application/json, matching the MIME type the export
            // launcher creates.
            OutlinedButton(
                onClick = { importLauncher.launch(arrayOf("application/json")) },
                modifier = Modifier.weight(1f)
            ) { Text("Importar") }
        }

        Spacer(Modifier.height(12.dp))
        Text("Exportar a Google Calendar (.ics)")
        Spacer(Modifier.height(8.dp))
        Text(
            "Elige el rango de meses a exportar (el archivo será más pequeño y fácil de manejar):",
            color = Color.Gray,
            style = MaterialTheme.typography.bodySmall
        )

        Spacer(Modifier.height(10.dp))

        OutlinedTextField(
            value = startYmText,
            onValueChange = { startYmText = it },
            label = { Text("Mes inicio (YYYY-MM)") },
            isError = startInvalid,
            supportingText = {
                if (startInvalid) Text("Formato inválido. Ej: 2026-02")
                else if (startYm != null) {
                    // Shows the GC period and week count for the typed start month, taken from
                    // DateUtil, so the user sees exactly where the export span will begin.
                    val rangeStart = DateUtil.gcMonthStart(startYm.year, startYm.monthValue)
                    val rangeEnd = DateUtil.gcMonthEnd(startYm.year, startYm.monthValue)
                    val weeks = DateUtil.gcMonthWeeks(startYm.year, startYm.monthValue)
                    Text("Periodo GC: ${rangeStart.format(prettyFormatter)} - ${rangeEnd.format(prettyFormatter)} (${weeks} semanas)")
                }
            },
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(Modifier.height(10.dp))

        // The end field is the one marked in error when the range is inverted; the start field
        // stays unmarked in that case.
        OutlinedTextField(
            value = endYmText,
            onValueChange = { endYmText = it },
            label = { Text("Mes fin (YYYY-MM)") },
            isError = endInvalid || invalidRange,
            supportingText = {
                when {
                    endInvalid -> Text("Formato inválido. Ej: 2026-02")
                    endYm != null -> {
                        // Same preview as the start field, for the end month; its gcMonthEnd is
                        // the date the export span ends on.
                        val rangeStart = DateUtil.gcMonthStart(endYm.year, endYm.monthValue)
                        val rangeEnd = DateUtil.gcMonthEnd(endYm.year, endYm.monthValue)
                        val weeks = DateUtil.gcMonthWeeks(endYm.year, endYm.monthValue)
                        Text("Periodo GC: ${rangeStart.format(prettyFormatter)} - ${rangeEnd.format(prettyFormatter)} (${weeks} semanas)")
                    }
                }
            },
            modifier = Modifier.fillMaxWidth()
        )

        if (invalidRange) {
            Spacer(Modifier.height(8.dp))
            Text("El mes fin no puede ser anterior al mes inicio.", color = MaterialTheme.colorScheme.error)
        }

        Spacer(Modifier.height(12.dp))

        // Export needs both months parsed and in order. Blank fields fail here through the null
        // checks, even though they show no error.
        val canExport = !(startInvalid || endInvalid || invalidRange) && startYm != null && endYm != null

        // The null checks repeat what enabled already enforces; they let Kotlin smart-cast the
        // local vals so format can be called on them. For 2026-01 to 2026-03 the suggested name is
        // "cuadrante_2026-01_to_2026-03.ics".
        OutlinedButton(
            onClick = {
                if (startYm == null || endYm == null || invalidRange) return@OutlinedButton
                val fileName = "cuadrante_${startYm.format(ymFormatter)}_to_${endYm.format(ymFormatter)}.ics"
                icsRangeLauncher.launch(fileName)
            },
            enabled = canExport,
            modifier = Modifier.fillMaxWidth()
        ) { Text("Exportar .ics") }

        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Spanish display labels for the holiday menu and list. Because when is used as an expression over
 * the enum, adding a HolidayType without a branch here fails to compile.
 */
private fun HolidayType.toLabel(): String = when (this) {
    HolidayType.NATIONAL -> "Nacional"
    HolidayType.REGIONAL -> "Autonómico"
    HolidayType.LOCAL -> "Local"
}

// State accessors of the holiday form, for the helper classes of this screen.
internal fun getHolidayName(state: MutableState<String>): String = state.value
/**
 * Each accessor only reads or writes the holder's value. Writing it triggers recomposition of
 * whatever read it, such as the form fields above.
 */
internal fun setHolidayName(state: MutableState<String>, value: String) { state.value = value }
internal fun getHolidayDate(state: MutableState<String>): String = state.value
internal fun setHolidayDate(state: MutableState<String>, value: String) { state.value = value }
internal fun getHolidayType(state: MutableState<HolidayType>): HolidayType = state.value
internal fun setHolidayType(state: MutableState<HolidayType>, value: HolidayType) { state.value = value }
/**
 * Works on a Boolean holder. The screen's own menu flags are delegated with by and are set
 * directly.
 */
internal fun setTypeMenu(state: MutableState<Boolean>, open: Boolean) { state.value = open }

/**
 * The labels of the holiday type menu, one per type in the menu's order.
 */
internal object HolidayTypeMenuTexts {
    /**
     * Each lambda renders its label through toLabel, so these texts match what the type menu and
     * the holiday list display.
     */
    val national: @Composable () -> Unit = { Text(HolidayType.NATIONAL.toLabel()) }
    val regional: @Composable () -> Unit = { Text(HolidayType.REGIONAL.toLabel()) }
    val local: @Composable () -> Unit = { Text(HolidayType.LOCAL.toLabel()) }
}
