package com.elrezo.cuadrantelocal.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainViewModel(private val repo: AppRepository) : ViewModel() {

    fun exportBackup(context: Context, uri: Uri): Job = viewModelScope.launch {
        // Failures are swallowed, and a null stream from openOutputStream writes nothing.
        runCatching {
            val json = repo.exportBackupJson()
            context.contentResolver.openOutputStream(uri)?.use { os ->
                os.write(json.toByteArray(Charsets.UTF_8))
                os.flush()
            }
        }
    }

    fun importBackup(context: Context, uri: Uri): Job = viewModelScope.launch {
        importBackupBody(context, uri, this@MainViewModel)
    }

    // ------------------ ICS export ------------------
    fun exportToIcs(context: Context, uri: Uri): Job = exportToIcsRange(context, uri, null, null)

    fun exportToIcsRange(context: Context, uri: Uri, startInclusive: LocalDate?, endInclusive: LocalDate?): Job = viewModelScope.launch {
        runCatching {
            val templates = repo.getTemplatesOnce().associateBy { it.id }
            val days = repo.getAllDaysOnce()
            val sb = StringBuilder()
            sb.appendLine("BEGIN:VCALENDAR")
            sb.appendLine("VERSION:2.0")
            sb.appendLine("PRODID:-//Cuadrante pro GC//ES")
            sb.appendLine("CALSCALE:GREGORIAN")
            days.forEach { d ->
                val tpl = d.templateId?.let { templates[it] }?.takeIf { it.abbr.isNotBlank() }
                val hasNote = d.note.isNotBlank()
                // A template with a blank abbr counts as no template, so such a day is exported
                // only if it has a note.
                if (tpl == null && !hasNote) return@forEach
                // A malformed dateIso throws here, and runCatching ends the whole export before
                // anything is written, since the file is only opened after the loop.
                val date = LocalDate.parse(d.dateIso)
                // Both bounds are inclusive; a null bound leaves that side open.
                if (startInclusive != null && date.isBefore(startInclusive)) return@forEach
                if (endInclusive != null && date.isAfter(endInclusive)) return@forEach
                // The UID comes from the date alone, so each date yields at most one event and
                // repeated exports reuse the same UID.
                val uid = "${d.dateIso}@cuadrante-pro-gc"
                val summary = tpl?.let { "${it.abbr} ${it.name}".trim() } ?: "Nota"
                val desc = buildString {
                    if (tpl != null) append("Turno: ${tpl.abbr} - ${tpl.name}")
                    if (hasNote) {
                        // This is a literal backslash-n, the escaped line break for iCalendar text
                        // values.
                        if (isNotEmpty()) append("\\n")
                        append(d.note.replace("\n", "\\n"))
                    }
                }
                val dstart = date.toIcsDate()
                val dend = date.plusDays(1).toIcsDate() // evento de día completo, DTEND exclusivo
                sb.appendLine("BEGIN:VEVENT")
                sb.appendLine("UID:$uid")
                sb.appendLine("DTSTART;VALUE=DATE:$dstart")
                sb.appendLine("DTEND;VALUE=DATE:$dend")
                sb.appendLine("SUMMARY:${summary.replace("\n"," ")}")
                if (desc.isNotBlank()) sb.appendLine("DESCRIPTION:$desc")
                sb.appendLine("END:VEVENT")
            }
            sb.appendLine("END:VCALENDAR")
            context.contentResolver.openOutputStream(uri)?.use { os ->
                os.write(sb.toString().toByteArray(Charsets.UTF_8))
                os.flush()
            }
        }
    }

    private fun LocalDate.toIcsDate(): String {
        // BASIC_ISO_DATE ya es yyyyMMdd
        return this.format(DateTimeFormatter.BASIC_ISO_DATE)
    }

}
