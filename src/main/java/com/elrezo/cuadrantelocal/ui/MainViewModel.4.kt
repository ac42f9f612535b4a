package com.elrezo.cuadrantelocal.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainViewModel(app: Application) : ViewModel() {
    private val repo = AppRepository(app)

    /** Año y mes visibles (año, mes). */
    private val _ym = MutableStateFlow(LocalDate.now().let { it.year to it.monthValue })

    /** Guarda una fecha concreta de reserva. */
    fun saveReserveDate(day: Int, month: Int, year: Int) = viewModelScope.launch {
        // Negative values are stored as "0", and there is no upper bound. The three settings are
        // written one after another, not as one update.
        repo.upsertSetting("extra_reserve_day", day.coerceAtLeast(0).toString())
        repo.upsertSetting("extra_reserve_month", month.coerceAtLeast(0).toString())
        repo.upsertSetting("extra_reserve_year", year.coerceAtLeast(0).toString())
    }

    fun prevMonth() {
        val (year, month) = _ym.value
        // January wraps to December of the previous year, e.g. (2024, 1) becomes (2023, 12).
        _ym.value = if (month == 1) (year - 1) to 12 else year to (month - 1)
    }
    fun nextMonth() {
        val (year, month) = _ym.value
        // December wraps to January of the next year, e.g. (2024, 12) becomes (2025, 1).
        _ym.value = if (month == 12) (year + 1) to 1 else year to (month + 1)
    }

    /** Asigna el turno del día. */
    fun setDayShift(dateIso: String, templateId: Long) = viewModelScope.launch {
        val day = repo.getDay(dateIso)
        // A missing day starts as a new DayEntry. copy keeps the other fields of an existing
        // entry.
        val updated = (day ?: DayEntry(date = dateIso)).copy(templateId = templateId)
        repo.upsertDay(updated)
    }

    /** Quita el turno del día. */
    fun clearDayShift(dateIso: String) = viewModelScope.launch {
        // With no stored entry there is nothing to clear, so no row is created.
        val day = repo.getDay(dateIso) ?: return@launch
        repo.upsertDay(day.copy(templateId = null))
    }

    fun setDayNote(dateIso: String, note: String) = viewModelScope.launch {
        val day = repo.getDay(dateIso)
        val updated = (day ?: DayEntry(date = dateIso)).copy(note = note)
        repo.upsertDay(updated)
    }
    fun setDayLateMinutes(dateIso: String, minutes: Int) = viewModelScope.launch {
        // Negative input is stored as 0, e.g. -15 becomes 0.
        val safeMinutes = minutes.coerceAtLeast(0)
        val day = repo.getDay(dateIso)
        val updated = (day ?: DayEntry(date = dateIso)).copy(lateMinutes = safeMinutes)
        repo.upsertDay(updated)
    }
    fun setDayOverrideMinutes(dateIso: String, minutes: Int) = viewModelScope.launch {
        val safeMinutes = minutes.coerceAtLeast(0)
        val day = repo.getDay(dateIso)
        val updated = (day ?: DayEntry(date = dateIso)).copy(overrideMinutes = safeMinutes)
        repo.upsertDay(updated)
    }
    fun clearDayOverrideMinutes(dateIso: String) = viewModelScope.launch {
        val day = repo.getDay(dateIso) ?: return@launch
        repo.upsertDay(day.copy(overrideMinutes = null))
    }
    fun clearDayNote(dateIso: String) = viewModelScope.launch {
        val day = repo.getDay(dateIso) ?: return@launch
        // The note is reset to an empty string rather than null.
        repo.upsertDay(day.copy(note = ""))
    }

    fun upsertTemplate(t: ShiftTemplate) = viewModelScope.launch { repo.upsertTemplate(t) }
    fun deleteTemplate(t: ShiftTemplate) = viewModelScope.launch { repo.deleteTemplate(t) }

}
