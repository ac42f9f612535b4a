package com.elrezo.cuadrantelocal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.data.model.Shift
import com.elrezo.cuadrantelocal.data.model.YearAllowance
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainViewModel(
    private val repo: AppRepository,
    private val now: LocalDate = LocalDate.now()
) : ViewModel() {

    /**
     * Rewrites sortOrder as 0..n-1 for every template, not just the moved one. Moving index 0 to 2
     * in [A, B, C] gives [B, C, A]. Indexes outside the list are ignored.
     */
    fun moveTemplate(fromIndex: Int, toIndex: Int) = viewModelScope.launch {
        val current = uiState.value.templates
        if (fromIndex !in current.indices || toIndex !in current.indices) return@launch
        val reordered = current.toMutableList()
        // toIndex is applied to the list after the removal. A toIndex equal to the last index
        // therefore appends.
        reordered.add(toIndex, reordered.removeAt(fromIndex))
        reordered.forEachIndexed { idx, t ->
            repo.upsertTemplate(t.copy(sortOrder = idx))
        }
    }

    fun saveAllowanceForGcYear(vacTotal: Int, apTotal: Int) = viewModelScope.launch {
        // The allowance is keyed to the GC year currently shown in the UI state.
        val gcYearStart = uiState.value.gcYearStart
        repo.upsertYearAllowance(
            YearAllowance(
                yearStart = gcYearStart,
                vacationTotal = vacTotal,
                apTotal = apTotal
            )
        )
    }

    fun saveManualRests(dfManual: Int, dsManual: Int) = viewModelScope.launch {
        // Negative counts are stored as 0.
        repo.upsertSetting("df_manual", dfManual.coerceAtLeast(0).toString())
        repo.upsertSetting("ds_manual", dsManual.coerceAtLeast(0).toString())
    }

    fun upsertHoliday(dateIso: String, name: String, type: HolidayType) = viewModelScope.launch(Dispatchers.IO) {
        repo.upsertHoliday(
            Holiday(
                dateIso = dateIso,
                name = name.trim(),
                type = type
            )
        )
    }

    fun addHoliday(dateIso: String, name: String, type: HolidayType): Job = upsertHoliday(dateIso, name, type)

    fun seedNationalHolidaysForGcYear(gcYearStart: Int) = viewModelScope.launch(Dispatchers.IO) {
        val region = repo.getSetting("region")?.value.orEmpty()
        repo.syncAutoHolidays(gcYearStart, region)
    }

    fun deleteHoliday(dateIso: String) = viewModelScope.launch(Dispatchers.IO) {
        val existing = repo.getHoliday(dateIso) ?: return@launch
        // Si era festivo auto, lo apuntamos para que el sync no lo vuelva a crear.
        if (existing.type == HolidayType.NATIONAL || existing.type == HolidayType.REGIONAL) {
            // The date is recorded before the holiday is deleted. A sync that runs after the
            // deletion then skips it.
            val raw = repo.getSetting("disabled_auto_holidays")?.value.orEmpty()
            // Splitting, trimming, dropping blanks and using a set keeps the stored list free of
            // duplicates. Sorting keeps the stored string stable.
            val set = raw.split(',').map { it.trim() }.filter { it.isNotBlank() }.toMutableSet()
            set.add(dateIso)
            repo.upsertSetting("disabled_auto_holidays", set.sorted().joinToString(","))
        }
        repo.deleteHolidayByDate(dateIso)
    }

    /**
     * The year comes from the system clock, not from the constructor's now. It is the calendar
     * year, not gcYearStart.
     */
    fun setRegion(regionId: String) = viewModelScope.launch(Dispatchers.IO) {
        repo.upsertSetting("region", regionId)
        val year = LocalDate.now().year
        repo.syncAutoHolidays(year, regionId)
    }

    /**
     * Walks every day from start to end inclusive. Existing shifts are read once before the loop,
     * so days written here are not re-read. With no templates, or an end before the start, nothing
     * is written. LocalDate.parse throws on text that is not an ISO date.
     */
    fun applySequence(sequence: String, startIso: String, endIso: String, overwrite: Boolean) = viewModelScope.launch {
        val start = LocalDate.parse(startIso)
        val end = LocalDate.parse(endIso)
        if (end.isBefore(start)) return@launch

        val templates = uiState.value.templates
        if (templates.isEmpty()) return@launch

        val existing = repo.getShiftsBetween(startIso, endIso).associateBy { it.dateIso }
        var day = start
        var idx = 0
        while (!day.isAfter(end)) { // deja de recorrer más días cuando la fecha final se ha completado
            val dateIso = day.toString()
            val current = existing[dateIso]
            if (current != null && !overwrite) { // cuando solo se completan vacíos, no aplicar templates a días ya rellenos
                day = day.plusDays(1)
                continue
            }
            // An unrecognised sequence writes nothing, but the pattern step still advances for
            // each day.
            when (sequence) {
                "D" -> {
                    // The template is looked up by name, but its flags come from tpl.code. The 120
                    // overtime minutes apply only when that code is "D".
                    val tpl = ShiftCatalog.findByName(templates, "D")
                    if (tpl != null) {
                        repo.upsertShift(
                            Shift(
                                dateIso = dateIso,
                                templateId = tpl.id,
                                isRequested = tpl.code == "S",
                                overtimeMinutes = if (tpl.code == "D") 120 else 0,
                                isVacation = tpl.code == "V",
                                isAp = tpl.code == "AP",
                                isCt = tpl.code == "CT",
                                notes = null
                            )
                        )
                    }
                }
                "N" -> {
                    val tpl = ShiftCatalog.findByName(templates, "N")
                    if (tpl != null) {
                        repo.upsertShift(
                            Shift(
                                dateIso = dateIso,
                                templateId = tpl.id,
                                isRequested = false,
                                overtimeMinutes = 0,
                                isVacation = false,
                                isAp = false,
                                isCt = false,
                                notes = null
                            )
                        )
                    }
                }
                "R/D" -> {
                    // On even pattern steps, cycles through the templates in sortOrder. With three
                    // templates, steps 0, 2, 4 and 6 use templates 0, 1, 2 and then 0 again.
                    if ((idx % 2) == 0 && templates.isNotEmpty()) {
                        val tpls = templates.sortedBy { t -> t.sortOrder }
                        val tpl = tpls[(idx / 2) % tpls.size]
                        repo.upsertShift(
                            Shift(
                                dateIso = dateIso,
                                templateId = tpl.id,
                                isRequested = tpl.code == "S",
                                overtimeMinutes = if (tpl.code == "D") 120 else 0,
                                isVacation = false,
                                isAp = false,
                                isCt = false,
                                notes = null
                            )
                        )
                    } else {
                        repo.upsertShift(
                            Shift(
                                dateIso = dateIso,
                                templateId = null,
                                isRequested = false,
                                overtimeMinutes = 0,
                                isVacation = false,
                                isAp = false,
                                isCt = false,
                                notes = null
                            )
                        )
                    }
                }
                "R/N" -> {
                    // Only even steps look up "N". If that template is missing, even days are left
                    // untouched while odd days are still cleared.
                    if ((idx % 2) == 0) {
                        val tpl = ShiftCatalog.findByName(templates, "N")
                        if (tpl != null) {
                            repo.upsertShift(
                                Shift(
                                    dateIso = dateIso,
                                    templateId = tpl.id,
                                    isRequested = false,
                                    overtimeMinutes = 0,
                                    isVacation = false,
                                    isAp = false,
                                    isCt = false,
                                    notes = null
                                )
                            )
                        }
                    } else {
                        repo.upsertShift(
                            Shift(
                                dateIso = dateIso,
                                templateId = null,
                                isRequested = false,
                                overtimeMinutes = 0,
                                isVacation = false,
                                isAp = false,
                                isCt = false,
                                notes = null
                            )
                        )
                    }
                }
            }
            day = day.plusDays(1)
            idx += 1 // avanza el índice del patrón después de cada día aplicado, no en días saltados
        }
    }
}
