/*
 * Builds a home-screen widget that shows the DF and DS days still owed and the shifts for the next
 * seven days, all read from a Room database. onUpdate hands each widget id to updateOne on an IO
 * coroutine and uses goAsync to keep the broadcast alive until every update has finished.
 * updateOne loads the shift templates and the days and holidays of the current February-to-January
 * cycle. It derives owed-minus-taken counts, then fills seven day cells and a tap intent into
 * RemoteViews. The database is a lazily built singleton that the companion object shares across
 * calls.
 */
package com.elrezo.cuadrantelocal.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.room.Room
import com.elrezo.cuadrantelocal.MainActivity
import com.elrezo.cuadrantelocal.R
import com.elrezo.cuadrantelocal.data.db.AppDatabase
import com.elrezo.cuadrantelocal.data.db.Migrations
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Only Monday M shifts, Saturday T or N shifts, and any Sunday shift count. Other weekdays
// count only when the date is a holiday. The calendar's DS count uses the same rule.
fun countsAsFestivoWindow(d: LocalDate, tAbbr: String): Boolean = when (d.dayOfWeek) {
    DayOfWeek.MONDAY -> tAbbr.equals("M", ignoreCase = true)
    DayOfWeek.SATURDAY -> tAbbr.equals("T", ignoreCase = true) || tAbbr.equals("N", ignoreCase = true)
    DayOfWeek.SUNDAY -> true
    else -> false
}

class CuadranteWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // goAsync lets the receiver outlive onUpdate's return, and finish in the finally block
        // releases it even if an update throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Widgets are updated one after another, so an exception in one skips the rest but
                // still reaches finish.
                appWidgetIds.forEach { id ->
                    updateOne(context, appWidgetManager, id)
                }
            } finally {
                pending.finish()
            }
        }
    }

    private suspend fun updateOne(
        context: Context,
        mgr: AppWidgetManager,
        appWidgetId: Int
    ) {
        val dao = db(context).dao()
        val today = LocalDate.now()
        val todayIso = today.toString()

        val templates = dao.getAllTemplatesOnce()
        val tmap = templates.associateBy { it.id }

        val todayDay = dao.getDay(todayIso)
        val todayAbbr = todayDay?.templateId?.let { tid -> tmap[tid]?.abbr } ?: "—"

        // -------- FESTIVOS --------
        fun gcYearStartFor(d: LocalDate): Int =
            if (d.isBefore(LocalDate.of(d.year, 2, 1))) d.year - 1 else d.year

        // The cycle runs from February 1 to January 31. For 2025-01-15 the start year is 2024,
        // giving 2024-02-01..2025-01-31. For 2025-03-10 it gives 2025-02-01..2026-01-31.
        val gcYear = gcYearStartFor(today)
        val gcCycleStart = LocalDate.of(gcYear, 2, 1)
        val gcCycleEnd = LocalDate.of(gcYear + 1, 1, 31)

        val daysWin = dao.getRange(gcCycleStart.toString(), gcCycleEnd.toString())
        val holidays = dao.getHolidaysRange(gcCycleStart.toString(), gcCycleEnd.toString())
        val holidaySet = holidays.map { it.dateIso }.toHashSet()

        // Abbreviations match case-insensitively, and the first matching template wins. If a
        // template is absent, its id is null and its count below becomes 0.
        val dfId = templates.find { it.abbr.equals("DF", ignoreCase = true) }?.id
        val dsId = templates.find { it.abbr.equals("DS", ignoreCase = true) }?.id
        val nId  = templates.find { it.abbr.equals("N", ignoreCase = true) }?.id

        val dfCount = dfId?.let { id -> daysWin.count { it.templateId == id } } ?: 0
        val dsCount = dsId?.let { id -> daysWin.count { it.templateId == id } } ?: 0
        val nCount  = nId?.let  { id -> daysWin.count { it.templateId == id } } ?: 0

        // Entries with an unparsable dateIso are skipped. For example, a Saturday N shift counts,
        // but a Saturday M shift counts only if that date is in holidaySet.
        val festivoTotal = daysWin.count { e ->
            val d = runCatching { LocalDate.parse(e.dateIso) }.getOrNull() ?: return@count false
            val isHoliday = e.dateIso in holidaySet
            val tAbbr = e.templateId?.let { tid -> tmap[tid]?.abbr } ?: ""
            // A day counts only if its template resolves to a non-blank abbreviation. On a
            // holiday, any shift counts regardless of weekday.
            tAbbr.isNotBlank() && (isHoliday || countsAsFestivoWindow(d, tAbbr))
        }

        // Only holidays falling Monday to Friday are counted, and unparsable dates are ignored;
        // this count is the whole base of DF owed.
        val festivosEntreSemana = holidays.count { h ->
            val d = runCatching { LocalDate.parse(h.dateIso) }.getOrNull() ?: return@count false
            d.dayOfWeek != DayOfWeek.SATURDAY && d.dayOfWeek != DayOfWeek.SUNDAY
        }

        // Integer division floors both terms, so 13 night shifts and 8 festivo shifts give 2 + 2 =
        // 4 DS owed.
        val dsDebeBase = (nCount / 6) + (festivoTotal / 3)
        // A missing or non-numeric setting counts as 0, and a negative value lowers the owed
        // total.
        val dfManual = dao.getSetting("df_manual")?.value?.toIntOrNull() ?: 0
        val dsManual = dao.getSetting("ds_manual")?.value?.toIntOrNull() ?: 0

        val dfDebeBase = festivosEntreSemana
        val dfDebeTotal = dfDebeBase + dfManual
        val dsDebeTotal = dsDebeBase + dsManual

        // The remaining count never drops below zero, so owing 3 DF with 5 already taken shows 0.
        val dfRemaining = (dfDebeTotal - dfCount).coerceAtLeast(0)
        val dsRemaining = (dsDebeTotal - dsCount).coerceAtLeast(0)

        // -------- Pintar RemoteViews --------
        val views = RemoteViews(context.packageName, R.layout.widget_cuadrante)
        views.setTextViewText(R.id.widget_title, "Cuadrante")
        views.setTextViewText(R.id.widget_dfds, "DF: $dfRemaining | DS: $dsRemaining")


        // Semana (7 días desde hoy)
        val end = today.plusDays(6)
        // Entries are keyed by date string so each cell can look up its day directly; if a date
        // repeats, the last entry is kept.
        val weekDays = dao.getRange(today.toString(), end.toString())
            .associateBy { it.dateIso }

        // The three arrays are indexed by the loop offset i, so cell i always shows today plus i
        // days.
        val dayTexts = intArrayOf(
            R.id.w_day_0, R.id.w_day_1, R.id.w_day_2, R.id.w_day_3, R.id.w_day_4, R.id.w_day_5, R.id.w_day_6
        )
        val shiftTexts = intArrayOf(
            R.id.w_shift_0, R.id.w_shift_1, R.id.w_shift_2, R.id.w_shift_3, R.id.w_shift_4, R.id.w_shift_5, R.id.w_shift_6
        )
        val cellBgs = intArrayOf(
            R.id.w_cell_0, R.id.w_cell_1, R.id.w_cell_2, R.id.w_cell_3, R.id.w_cell_4, R.id.w_cell_5, R.id.w_cell_6
        )

        for (i in 0 until 7) {
            val d = today.plusDays(i.toLong())
            val iso = d.toString()

            // Letra del día (LUNES…DOMINGO en ES)
            val dowLetter = when (d.dayOfWeek) {
                // Tuesday and Wednesday use M and X, so no two days share a letter.
                java.time.DayOfWeek.MONDAY    -> "L"
                java.time.DayOfWeek.TUESDAY   -> "M"
                java.time.DayOfWeek.WEDNESDAY -> "X"
                java.time.DayOfWeek.THURSDAY  -> "J"
                java.time.DayOfWeek.FRIDAY    -> "V"
                java.time.DayOfWeek.SATURDAY  -> "S"
                java.time.DayOfWeek.SUNDAY    -> "D"
            }
            views.setTextViewText(dayTexts[i], "$dowLetter ${d.dayOfMonth}")

            val entry = weekDays[iso]
            val template = entry?.templateId?.let { tid -> tmap[tid] }
            val abbr = template?.abbr ?: "-"
            views.setTextViewText(shiftTexts[i], abbr)

            // Color de celda
            val color = template?.colorArgb?.toInt() ?: 0
            // A color of 0 is treated as unset and shown as dark gray. Any other color has its
            // alpha forced opaque, so 0x00FF0000 becomes 0xFFFF0000.
            val bgColor = if (color == 0) 0xFF2B2B2B.toInt() else color or 0xFF000000.toInt()
            views.setInt(cellBgs[i], "setBackgroundColor", bgColor) // RemoteViews.setInt(viewId, "setBackgroundColor", color)
        }


        // Abrir la app al tocar
        val intent = Intent(context, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT means every widget shares one PendingIntent, and
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pi = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_root, pi)

        // Replaces the whole previous layout of this widget id with the views built above.
        mgr.updateAppWidget(appWidgetId, views)
    }

    companion object {
        /**
         * Volatile plus the double-checked null test inside synchronized lets concurrent update
         * coroutines build only one database instance.
         */
        @Volatile
        private var DB: AppDatabase? = null
        private fun db(context: Context): AppDatabase {
            if (DB == null) {
                synchronized(this) {
                    if (DB == null) {
                        // Uses the application context so the singleton holds no receiver context;
                        // the migrations upgrade a database at version 6, 7 or 8 step by step.
                        DB = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            "cuadrante.db"
                        ).addMigrations(
                            Migrations.MIGRATION_6_7,
                            Migrations.MIGRATION_7_8,
                            Migrations.MIGRATION_8_9
                        ).build()
                    }
                }
            }
            // DB is non-null here because the block above assigns it before any return.
            return DB!!
        }
    }
}
