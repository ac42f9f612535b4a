package com.elrezo.cuadrantelocal.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.MonthUi
import java.time.YearMonth

// PLACEHOLDER: the calendar tab is being written; only the state accessors below are final.
@Composable
fun MonthScreen(vm: MainViewModel) {
}

internal fun exportMonthToCalendar(
    context: Context,
    month: YearMonth,
    entries: Map<String, DayEntry>,
    templates: List<ShiftTemplate>,
    calendarId: Long
): Int = 0

// State accessors for the helper classes of this screen.
internal fun readDragAccum(state: MutableState<Float>): Float = state.value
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
internal fun writeSelectedCalendarId(state: MutableState<Long?>, value: Long) { state.value = value }
internal fun readMonthUi(state: State<MonthUi>): MonthUi = state.value
