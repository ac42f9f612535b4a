/*
 * Draws a month of shifts: a header that switches months, a week-by-week grid of the GC period
 * coloured by each day's shift template, a summary with count chips, and an export button. All
 * parts read the same MonthUi value collected from MainViewModel.uiState, and edits go out as
 * MainViewModel calls keyed by the day's ISO text. Tapping a cell opens DayDialog for that day's
 * shift, note, computable hours and late minutes. Export is a chain: a warning dialog, a
 * permission check or request, then a picker built from readWritableCalendars whose Exportar
 * button hands its state holders to ExportToCalendarAction. Small helper classes receive the
 * screen's MutableState holders and use the accessors at the end of the file.
 */
package com.elrezo.cuadrantelocal.ui.screens

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.MonthUi
import com.elrezo.cuadrantelocal.util.DateUtil
import com.elrezo.cuadrantelocal.widget.countsAsFestivoWindow
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Shared by the period subtitle and the day dialog title, so both show the day and month padded to
 * two digits, day first, followed by the four-digit year.
 */
private val dayFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
/**
 * Both are needed: listing calendars is a read and exporting inserts events. calendarAllowed
 * demands every entry, and the launcher requests both at once.
 */
private val calendarPermissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MonthScreen(vm: MainViewModel) {
    // Kept as a State object rather than only its value, because ExportToCalendarAction receives
    // the holder itself.
    val uiState = vm.uiState.collectAsState()
    val state = uiState.value
    val context = LocalContext.current
    // Also handed to ExportToCalendarAction; here it is only read, for the remembered calendar id.
    val prefs = remember { context.getSharedPreferences("cuadrante_prefs", Context.MODE_PRIVATE) }

    // Running horizontal drag total in pixels. It lives in remembered state so the gesture
    // callbacks, created once inside pointerInput, and the cancel handler share one value across
    // recompositions.
    val dragAccum = remember { mutableStateOf(0f) }
    // 64 dp converted for this screen's density, e.g. 176 px at a density of 2.75, and given to
    // SwipeEndAction together with dragAccum.
    val swipeThresholdPx = with(LocalDensity.current) { 64.dp.toPx() }
    // Non-null while DayDialog is shown: a tap on a grid cell sets it, and the dialog's onDismiss
    // clears it.
    var selectedDay by remember { mutableStateOf<LocalDate?>(null) }

    // The warning dialog always comes first; only its Continuar button can lead on to the
    // permission request or the picker.
    val showExportAviso = remember { mutableStateOf(false) }
    val showCalendarPicker = remember { mutableStateOf(false) }
    // The calendar chosen last time is offered again.
    val selectedCalendarId = remember {
        // contains is checked first because getLong needs a default. Without the check, a missing
        // key would read as id 0, look like a real selection and enable the Exportar button.
        mutableStateOf(if (prefs.contains("selected_calendar_id")) prefs.getLong("selected_calendar_id", 0L) else null)
    }
    // Filled only when the picker opens, so a calendar added on the device meanwhile appears the
    // next time the picker opens.
    var calendars by remember { mutableStateOf(emptyList<CalendarItem>()) }

    // Queries the provider on every call, so the list matches the device at the moment the picker
    // opens.
    fun openCalendarPicker() {
        calendars = readWritableCalendars(context)
        // A remembered calendar that is gone (or no longer writable) is not exported into.
        if (calendars.none { it.id == selectedCalendarId.value }) selectedCalendarId.value = null
        showCalendarPicker.value = true
    }
    // True only when every permission in calendarPermissions is granted; one granted and one
    // denied counts as not allowed.
    fun calendarAllowed() = calendarPermissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    // The result map is ignored and the permissions are checked again. The picker opens only when
    // both are granted; any other outcome, including a partial grant, shows the toast.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        if (calendarAllowed()) openCalendarPicker()
        else Toast.makeText(context, "Sin permiso de calendario no se puede exportar", Toast.LENGTH_SHORT).show()
    }

    // Days of the GC period in display order. The grid and the stats use this list, and
    // exportMonthToCalendar asks DateUtil for the same days again.
    val gridDays = DateUtil.gcMonthGridDays(state.year, state.month)
    // Lookup by id. An entry whose templateId matches no template is drawn as if it had no shift.
    val templateById = state.templates.associateBy { it.id }
    // Recomputed only when a state value unequal to the previous key arrives, not on
    // recompositions from dragging or from opening dialogs.
    val stats = remember(state) { monthVisualStats(vm, state, gridDays) }

    // pointerInput comes before padding in the chain, so the drag area includes the 12 dp padding
    // around the content.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            // A drag right goes to the previous month, a drag left to the next.
            .pointerInput(Unit) {
                // onDragCancel puts the total back to 0, so a cancelled drag does not carry into
                // the next one.
                detectHorizontalDragGestures(
                    onDragEnd = SwipeEndAction(swipeThresholdPx, vm, dragAccum),
                    onDragCancel = { writeDragAccum(dragAccum, 0f) },
                    onHorizontalDrag = DragAccumulator(dragAccum)
                )
            }
            .padding(12.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Month changes go through MainViewModel.prevMonth and nextMonth; the grid follows
            // when the collected state updates.
            IconButton(onClick = { vm.prevMonth() }) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Mes anterior")
            }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // The title uses the natural month, while the line below gives the start and end
                // of the GC period the grid actually covers.
                Text("${vm.monthLabel(state.month)} ${state.year}", style = MaterialTheme.typography.titleLarge)
                Text(
                    "Periodo GC: ${DateUtil.gcMonthStart(state.year, state.month).format(dayFormatter)} - " +
                        DateUtil.gcMonthEnd(state.year, state.month).format(dayFormatter),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            IconButton(onClick = { vm.nextMonth() }) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Mes siguiente")
            }
        }
        Spacer(Modifier.height(8.dp))

        Row(Modifier.fillMaxWidth()) {
            // Weekday initials, Monday first, each in an equal-weight column so they line up with
            // the day cells below.
            listOf("L", "M", "X", "J", "V", "S", "D").forEach {
                Text(it, Modifier.weight(1f), style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center)
            }
        }
        // The GC grid always starts on a Monday, so it splits into whole weeks.
        gridDays.chunked(7).forEach { week ->
            Row(Modifier.fillMaxWidth()) {
                week.forEach { day ->
                    val iso = day.toString()
                    // Null when the day has no entry, the entry has no templateId, or that id
                    // matches no template.
                    val t = state.entries[iso]?.templateId?.let { templateById[it] }
                    // state.holidays is keyed by ISO date text, so membership is tested with the
                    // same day.toString() key the entries use.
                    val holiday = iso in state.holidays
                    // The fixed 44 dp height keeps every week row the same size, whether a cell
                    // shows one line or two.
                    Column(
                        Modifier
                            .weight(1f)
                            .height(44.dp)
                            .padding(1.dp)
                            // Days of the neighbouring natural months are faded.
                            .alpha(if (day.monthValue == state.month) 1f else 0.45f)
                            .clip(MaterialTheme.shapes.small)
                            .background(
                                when {
                                    // A shift's colour wins over the holiday fill; the holiday is
                                    // then still marked by the border and the bold day number.
                                    t != null -> Color(t.colorArgb)
                                    holiday -> MaterialTheme.colorScheme.errorContainer
                                    else -> MaterialTheme.colorScheme.surfaceVariant
                                }
                            )
                            // Holidays keep a red frame under a shift's colour too.
                            .then(if (holiday) Modifier.border(2.dp, MaterialTheme.colorScheme.error, MaterialTheme.shapes.small) else Modifier)
                            .clickable { selectedDay = day },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            day.dayOfMonth.toString(),
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = if (holiday) FontWeight.Bold else null
                        )
                        // The abbreviation appears only when a template resolved, drawn in that
                        // template's abbrColorArgb over its colorArgb.
                        if (t != null) Text(t.abbr, color = Color(t.abbrColorArgb), fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        Text("Resumen", style = MaterialTheme.typography.titleMedium)
        // Worked minutes become decimal hours before formatting, e.g. 450 minutes gives 7.5, and
        // are shown against objectiveHours.
        Text("Horas: ${formatHours(state.totalMinutes / 60.0)} / ${formatHours(state.objectiveHours)}")
        if (state.countsByAbbr.isNotEmpty()) {
            // Shown only when at least one abbreviation was counted. Each map entry goes through
            // MonthLineFormatter, with three spaces between entries.
            Text(state.countsByAbbr.entries.joinToString("   ", transform = MonthLineFormatter), style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(6.dp))
        // FlowRow wraps the five chips onto further lines when they do not fit the width.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each chip uses its colour at full strength for the text and at 15% alpha for the
            // background.
            summaryChips(stats).forEach { chip ->
                Surface(color = chip.color.copy(alpha = 0.15f), shape = MaterialTheme.shapes.small) {
                    Text("${chip.label}: ${chip.value}", Modifier.padding(horizontal = 8.dp, vertical = 4.dp), color = chip.color, style = MaterialTheme.typography.labelMedium)
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        // Only raises the warning; nothing is written to a calendar until the later dialogs are
        // confirmed.
        OutlinedButton(onClick = { showExportAviso.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Exportar al calendario")
        }
    }

    // Composed only while a day is chosen. It gets the current state on each recomposition, so the
    // shown values follow every edit made inside it.
    selectedDay?.let { day -> DayDialog(vm, day, state, onDismiss = { selectedDay = null }) }

    if (showExportAviso.value) {
        // One instance serves the outside tap and Cancelar. Continuar also calls it first, so the
        // warning closes before the picker or the permission prompt appears.
        val clearAviso = ClearExportAvisoAction(showExportAviso)
        AlertDialog(
            onDismissRequest = clearAviso,
            confirmButton = {
                TextButton(onClick = {
                    clearAviso()
                    if (calendarAllowed()) openCalendarPicker() else permissionLauncher.launch(calendarPermissions)
                }) { Text("Continuar") }
            },
            dismissButton = { TextButton(onClick = clearAviso) { Text("Cancelar") } },
            title = { Text("Exportar al calendario") },
            text = {
                Text(
                    "Se creará un evento de día completo por cada día con turno del periodo GC mostrado. " +
                        "Si exportas el mismo mes dos veces, los eventos se duplicarán."
                )
            }
        )
    }

    if (showCalendarPicker.value) {
        // Shared by the outside tap and the Cancelar button, so both close the picker the same
        // way.
        val hidePicker = HideCalendarPickerAction(showCalendarPicker)
        // Exportar stays disabled while no calendar is selected. ExportToCalendarAction receives
        // the holders for the id, the picker flag and the month state rather than their current
        // values.
        AlertDialog(
            onDismissRequest = hidePicker,
            confirmButton = {
                TextButton(
                    onClick = ExportToCalendarAction(prefs, context, selectedCalendarId, showCalendarPicker, uiState),
                    enabled = selectedCalendarId.value != null
                ) { Text("Exportar") }
            },
            dismissButton = { TextButton(onClick = hidePicker) { Text("Cancelar") } },
            title = { Text("Elegir calendario") },
            text = {
                if (calendars.isEmpty()) Text("No hay calendarios con permiso de escritura en el dispositivo.")
                else Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Each row and its radio button share one SelectCalendarAction, so a tap
                    // anywhere on the row selects that calendar.
                    calendars.forEach { cal ->
                        val select = SelectCalendarAction(cal, selectedCalendarId)
                        Row(
                            Modifier.fillMaxWidth().clickable(onClick = select).padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // At most one radio is on, because the selection is a single id
                            // compared by equality.
                            RadioButton(selected = cal.id == selectedCalendarId.value, onClick = select)
                            Column {
                                Text(cal.displayName)
                                // The account line is left out when the provider returned null for
                                // it.
                                cal.accountName?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * What can be set on one day: its shift, note, computable hours and late minutes.
 */
@Composable
private fun DayDialog(vm: MainViewModel, day: LocalDate, state: MonthUi, onDismiss: () -> Unit) {
    // Every read and write in this dialog uses this ISO text, the same key the MonthUi maps use.
    val iso = day.toString()
    val entry = state.entries[iso]
    // The fields start from the stored values each time the dialog opens.
    val noteText = remember(iso) { mutableStateOf(entry?.note ?: "") }
    // An override of 150 minutes fills the fields with 2 and 30; with no override, both fields
    // start empty.
    val hoursText = remember(iso) { mutableStateOf(entry?.overrideComputableMinutes?.let { (it / 60).toString() } ?: "") }
    val minsText = remember(iso) { mutableStateOf(entry?.overrideComputableMinutes?.let { (it % 60).toString() } ?: "") }
    // Late minutes of 0 count as none, so the fields stay empty; 75 minutes shows as 1 and 15.
    val lateHoursText = remember(iso) { mutableStateOf(entry?.lateMinutes?.takeIf { it > 0 }?.let { (it / 60).toString() } ?: "") }
    val lateMinsText = remember(iso) { mutableStateOf(entry?.lateMinutes?.takeIf { it > 0 }?.let { (it % 60).toString() } ?: "") }
    // Picking a shift saves it and closes the dialog at once, unlike the other fields, which each
    // need their own save button.
    val onPick: (Long) -> Unit = { id -> vm.setDayShift(iso, id); onDismiss() }
    // Only asks for a numeric keyboard; which characters a field keeps is decided by the setter
    // passed to it.
    val digits = KeyboardOptions(keyboardType = KeyboardType.Number)

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cerrar") } },
        title = { Text(day.format(dayFormatter)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // The holiday line appears only when the day is a key of state.holidays, and it
                // shows that holiday's name.
                state.holidays[iso]?.let { Text("Festivo: ${it.name}", color = MaterialTheme.colorScheme.error) }
                Text("Turno", style = MaterialTheme.typography.labelLarge)
                // The height cap is needed because a lazy grid inside a verticalScroll column
                // would otherwise be measured with unbounded height, which Compose rejects. Beyond
                // 140 dp, the grid scrolls on its own.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(48.dp),
                    modifier = Modifier.fillMaxWidth().heightIn(max = 140.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Cells are built by index over state.templates, one per template.
                    items(
                        count = state.templates.size,
                        key = { i -> TemplateIdSelector(i, state.templates[i]) },
                        contentType = ShiftPickerNoContentType
                    ) { i ->
                        val t = state.templates[i]
                        // The day's stored template gets an onSurface border, so the user sees
                        // which shift the day already has.
                        Box(
                            Modifier
                                .height(36.dp)
                                .clip(MaterialTheme.shapes.small)
                                .background(Color(t.colorArgb))
                                .then(if (t.id == entry?.templateId) Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, MaterialTheme.shapes.small) else Modifier)
                                .clickable(onClick = ShiftPickAction(onPick, t)),
                            contentAlignment = Alignment.Center
                        ) { Text(t.abbr, color = Color(t.abbrColorArgb), fontWeight = FontWeight.Bold) }
                    }
                }
                // Offered only when the day has a shift; clearing it also closes the dialog.
                if (entry?.templateId != null) {
                    TextButton(onClick = { vm.clearDayShift(iso); onDismiss() }) { Text("Quitar turno") }
                }

                Spacer(Modifier.height(8.dp))
                // Typing only changes the field; the note is stored when Guardar nota is pressed.
                OutlinedTextField(noteText.value, NoteTextSetter(noteText), Modifier.fillMaxWidth(), label = { Text("Nota") })
                Row {
                    TextButton(onClick = NoteSaveAction({ vm.setDayNote(iso, it) }, noteText)) { Text("Guardar nota") }
                    // Clears the stored note and the field together, so the field never shows a
                    // note that is no longer stored.
                    TextButton(onClick = InvokeNoteAction { vm.clearDayNote(iso); noteText.value = "" }) { Text("Borrar nota") }
                }

                Spacer(Modifier.height(8.dp))
                // The day's current minutes from minutesByDay, as hours, with 0 for a day absent
                // from the map; e.g. 480 becomes 8.0 before formatting.
                Text("Horas computables (ahora ${formatHours((state.minutesByDay[iso] ?: 0) / 60.0)} h)", style = MaterialTheme.typography.labelLarge)
                Row {
                    OutlinedTextField(hoursText.value, DigitsOnlyHoursSetter(hoursText), Modifier.weight(1f), label = { Text("Horas") }, keyboardOptions = digits)
                    OutlinedTextField(minsText.value, DigitsOnlyMinsSetter(minsText), Modifier.weight(1f), label = { Text("Minutos") }, keyboardOptions = digits)
                }
                Row {
                    // The save action gets both text holders and passes what it produces to
                    // setDayOverrideMinutes for this day.
                    TextButton(onClick = HoursOverrideSaveAction({ vm.setDayOverrideMinutes(iso, it) }, hoursText, minsText)) { Text("Guardar horas") }
                    // Removing the override also empties both fields, so a later save starts from
                    // blank fields.
                    TextButton(onClick = { vm.clearDayOverrideMinutes(iso); hoursText.value = ""; minsText.value = "" }) { Text("Quitar horas") }
                }

                Spacer(Modifier.height(8.dp))
                Text("Retraso", style = MaterialTheme.typography.labelLarge)
                Row {
                    OutlinedTextField(lateHoursText.value, DigitsOnlyLateHoursSetter(lateHoursText), Modifier.weight(1f), label = { Text("Retraso (h)") }, keyboardOptions = digits)
                    OutlinedTextField(lateMinsText.value, DigitsOnlyLateMinsSetter(lateMinsText), Modifier.weight(1f), label = { Text("Retraso (min)") }, keyboardOptions = digits)
                }
                // Saving empty fields stores 0, which removes the late minutes.
                TextButton(onClick = LateMinutesSaveAction({ vm.setDayLateMinutes(iso, it) }, lateHoursText, lateMinsText)) { Text("Guardar retraso") }
            }
        }
    )
}

/**
 * Counts over the shifts of the GC grid: nights are N shifts, festive are work shifts on a holiday
 * or in the festive window the DS count uses, services are WORK shifts and rests REST shifts.
 */
private fun monthVisualStats(vm: MainViewModel, state: MonthUi, gridDays: List<LocalDate>): MonthVisualStats {
    // Only templates in state.templates count; an entry pointing to an id that is not there drops
    // out of every count.
    val byId = state.templates.associateBy { it.id }
    // Limited to the grid days, so entries outside the GC period never count, even if
    // state.entries holds them.
    val gridEntries = gridDays.mapNotNull { state.entries[it.toString()] }
    // Pairs each resolved shift with its parsed date; entries without a templateId fall out here.
    val shifts = gridEntries.mapNotNull { e -> e.templateId?.let { byId[it] }?.let { LocalDate.parse(e.dateIso) to it } }
    // Festive days are counted only among these WORK shifts, so a REST shift on a holiday is never
    // festive.
    val services = shifts.filter { it.second.type == ShiftType.WORK }
    // Nights match the abbreviation N in either case, over all shift types. A WORK shift
    // abbreviated n on a holiday adds one each to services, nights and festive.
    return MonthVisualStats(
        nightCount = shifts.count { it.second.abbr.equals("N", ignoreCase = true) },
        festiveCount = services.count { (d, t) -> d.toString() in state.holidays || countsAsFestivoWindow(d, t.abbr) },
        servicesCount = services.size,
        restCount = shifts.count { it.second.type == ShiftType.REST },
        icresEstimateText = formatAmount(vm.calculateIcresAmountForMonth(gridEntries, state.templates, state.holidays.values.toList()))
    )
}

/**
 * Fixed order and colours. The last chip shows text that is already formatted, while the others
 * show counts.
 */
private fun summaryChips(stats: MonthVisualStats): List<SummaryChipData> = listOf(
    SummaryChipData("Servicios", stats.servicesCount.toString(), Color(0xFF2E7D32)),
    SummaryChipData("Noches", stats.nightCount.toString(), Color(0xFF1B5E20)),
    SummaryChipData("Festivos", stats.festiveCount.toString(), Color(0xFFD32F2F)),
    SummaryChipData("Descansos", stats.restCount.toString(), Color(0xFF1565C0)),
    SummaryChipData("ICRES est.", stats.icresEstimateText, Color(0xFF6A1B9A))
)

/**
 * The device's calendars the user may add events to.
 */
private fun readWritableCalendars(context: Context): List<CalendarItem> {
    // The column order here fixes the cursor indexes 0, 1 and 2 read below.
    val projection = arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.ACCOUNT_NAME)
    // Contributor access or higher is needed to add events, so read-only calendars are left out. A
    // null cursor yields an empty list, and use closes the cursor after reading.
    return context.contentResolver.query(
        CalendarContract.Calendars.CONTENT_URI,
        projection,
        "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
        arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
        null
    )?.use { c ->
        buildList {
            // A calendar with no display name is listed by its id, e.g. Calendario 7; the account
            // name may stay null.
            while (c.moveToNext()) add(CalendarItem(c.getLong(0), c.getString(1) ?: "Calendario ${c.getLong(0)}", c.getString(2)))
        }
    } ?: emptyList()
}

/**
 * Inserts one all-day event per day of the month's GC period (the days the grid shows) whose entry
 * has a template, and returns how many were inserted. The GC periods follow each other without gaps,
 * so exporting month after month puts every day in once.
 */
internal fun exportMonthToCalendar(
    context: Context,
    month: YearMonth,
    entries: Map<String, DayEntry>,
    templates: List<ShiftTemplate>,
    calendarId: Long
): Int {
    // Same lookup rule as the grid: days whose template id matches nothing get no event.
    val byId = templates.associateBy { it.id }
    // count adds a day only when insert returned a row URI, so skipped days and failed inserts are
    // left out of the total.
    return DateUtil.gcMonthGridDays(month.year, month.monthValue).count { day ->
        val t = entries[day.toString()]?.templateId?.let { byId[it] } ?: return@count false
        // All-day events are given as UTC midnights.
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            // Blank parts are dropped: abbreviation M with name Mañana gives M - Mañana, and a
            // blank name gives just M.
            put(CalendarContract.Events.TITLE, listOf(t.abbr, t.name).filter { it.isNotBlank() }.joinToString(" - "))
            put(CalendarContract.Events.DTSTART, day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
            // The end is the next UTC midnight, exactly 86,400,000 ms after the start, so each
            // event covers one day.
            put(CalendarContract.Events.DTEND, day.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
            put(CalendarContract.Events.ALL_DAY, 1)
            // The provider requires UTC as the time zone of all-day events, matching the midnights
            // above.
            put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
        }
        context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) != null
    }
}

// State accessors for the helper classes of this screen.
internal fun readDragAccum(state: MutableState<Float>): Float = state.value
/**
 * Also called directly by the onDragCancel lambda in MonthScreen.
 */
internal fun writeDragAccum(state: MutableState<Float>, value: Float) { state.value = value }
internal fun readNoteText(state: MutableState<String>): String = state.value
internal fun writeNoteText(state: MutableState<String>, value: String) { state.value = value }
internal fun readHoursOverrideHours(state: MutableState<String>): String = state.value
internal fun writeHoursOverrideHours(state: MutableState<String>, value: String) { state.value = value }
internal fun readHoursOverrideMins(state: MutableState<String>): String = state.value
internal fun writeHoursOverrideMins(state: MutableState<String>, value: String) { state.value = value }
internal fun readLateMinutesHours(state: MutableState<String>): String = state.value
internal fun writeLateMinutesHours(state: MutableState<String>, value: String) { state.value = value }
internal fun readLateMinutesMins(state: MutableState<String>): String = state.value
internal fun writeLateMinutesMins(state: MutableState<String>, value: String) { state.value = value }
internal fun writeShowCalendarPicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeShowExportAviso(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readSelectedCalendarId(state: MutableState<Long?>): Long? = state.value
/**
 * Takes a non-null id, so a selection can only be made through it; openCalendarPicker clears one
 * by assigning null directly.
 */
internal fun writeSelectedCalendarId(state: MutableState<Long?>, value: Long) { state.value = value }
/**
 * Returns the value the collected state holds at the moment of the call, which may be newer than
 * the one the last composition used.
 */
internal fun readMonthUi(state: State<MonthUi>): MonthUi = state.value
