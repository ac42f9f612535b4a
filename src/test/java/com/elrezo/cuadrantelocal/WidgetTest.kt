/*
 * Seeds a Room database with shift templates, worked days, holidays and manual DF/DS settings,
 * then closes it and has Robolectric's shadow AppWidgetManager bind widget id 7 to
 * CuadranteWidgetProvider. An APPWIDGET_UPDATE broadcast then renders the widget. The test checks
 * the title, the DF/DS balance, the seven-day header, the shift labels and the cell colours, and
 * that a tap on the root starts MainActivity. The database must be fully written and closed before
 * the broadcast, because the widget's figures come only from these rows.
 */
package com.elrezo.cuadrantelocal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.elrezo.cuadrantelocal.data.db.AppDatabase
import com.elrezo.cuadrantelocal.data.db.Migrations
import com.elrezo.cuadrantelocal.data.model.AppSetting
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.util.Seeds
import com.elrezo.cuadrantelocal.widget.CuadranteWidgetProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen widget, updated by a real APPWIDGET_UPDATE broadcast. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun updateBroadcastShowsRestsAndTheWeekAndATapOpensTheApp() {
        val today = LocalDate.now()
        // The widget can only show the seeded balances if it reads this same database file, so the
        // name and migrations match the app's.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "cuadrante.db")
            .addMigrations(Migrations.MIGRATION_6_7, Migrations.MIGRATION_7_8, Migrations.MIGRATION_8_9).build()
        runBlocking {
            val dao = db.dao()
            Seeds.defaultTemplates().forEach { dao.upsertTemplate(it) }
            val ids = dao.getAllTemplatesOnce().associate { it.abbr to it.id }
            // In this GC year, off this week and on Tuesday to Friday (never festive by weekday):
            // six N earn one DS; M worked on three national holidays earns one DS and the holidays
            // owe three DF; one DF and one DS are taken, against two DF and one DS added by hand.
            val gcStart = LocalDate.of(if (today.monthValue >= 2) today.year else today.year - 1, 2, 1)
            // Tuesday-to-Friday dates from gcStart, leaving out today through today+6, so that
            // only today and tomorrow carry shifts in the displayed week.
            val quiet = generateSequence(gcStart) { it.plusDays(1) }
                .filter { it.dayOfWeek.value in 2..5 && (it.isBefore(today) || it.isAfter(today.plusDays(6))) }.take(11).toList()
            quiet.take(6).forEach { dao.upsertDay(DayEntry(dateIso = it.toString(), templateId = ids["N"])) }
            // Indices 6 to 8 are both national holidays and M days, which produces the three owed
            // DF and the second DS.
            quiet.subList(6, 9).forEach {
                dao.upsertHoliday(Holiday(it.toString(), "Fiesta", HolidayType.NATIONAL))
                dao.upsertDay(DayEntry(dateIso = it.toString(), templateId = ids["M"]))
            }
            dao.upsertDay(DayEntry(dateIso = quiet[9].toString(), templateId = ids["DF"]))
            dao.upsertDay(DayEntry(dateIso = quiet[10].toString(), templateId = ids["DS"]))
            dao.upsertDay(DayEntry(dateIso = today.toString(), templateId = ids["T"]))
            dao.upsertDay(DayEntry(dateIso = today.plusDays(1).toString(), templateId = ids["N"]))
            dao.upsertSetting(AppSetting("df_manual", "2"))
            dao.upsertSetting(AppSetting("ds_manual", "1"))
        }
        // The T colour is read before the database is closed, so that it can be compared with the
        // first cell below.
        val tColor = runBlocking { db.dao().getAllTemplatesOnce().first { it.abbr == "T" }.colorArgb.toInt() }
        db.close()

        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val provider = ComponentName(app, CuadranteWidgetProvider::class.java)
        manager.bindAppWidgetId(7, provider)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)))
        // The assertions run only once the DF/DS line has text, because before then the view for
        // id 7 may be missing or not yet filled.
        TestHosts.await { manager.getViewFor(7)?.findViewById<TextView>(R.id.widget_dfds)?.text?.isNotEmpty() ?: false }

        val view = manager.getViewFor(7)!!
        fun text(id: Int) = view.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Cuadrante", text(R.id.widget_title))
        // DF is 3 holidays + 2 manual − 1 taken = 4. DS is 1 (six N) + 1 (M on holidays) + 1
        // manual − 1 taken = 2.
        assertEquals("DF: 4 | DS: 2", text(R.id.widget_dfds))
        // Letters are indexed by ISO day of week minus one, so Monday gives 'L' and a Wednesday
        // the 5th gives "X 5".
        val letters = "LMXJVSD"
        val week = (0..6).map { today.plusDays(it.toLong()) }
        assertEquals(week.map { "${letters[it.dayOfWeek.value - 1]} ${it.dayOfMonth}" },
            listOf(R.id.w_day_0, R.id.w_day_1, R.id.w_day_2, R.id.w_day_3, R.id.w_day_4, R.id.w_day_5, R.id.w_day_6).map(::text))
        // Only today (T) and tomorrow (N) have entries, so the other five days show "-".
        assertEquals(listOf("T", "N", "-", "-", "-", "-", "-"),
            listOf(R.id.w_shift_0, R.id.w_shift_1, R.id.w_shift_2, R.id.w_shift_3, R.id.w_shift_4, R.id.w_shift_5, R.id.w_shift_6).map(::text))
        fun cell(id: Int) = (view.findViewById<android.view.View>(id)!!.background as ColorDrawable).color
        // The cell for today is T's colour forced to full alpha, while day 2, which has no shift,
        // has a fixed fill.
        assertEquals(tColor or 0xFF000000.toInt() to 0xFF2B2B2B.toInt(), cell(R.id.w_cell_0) to cell(R.id.w_cell_2))

        // The click is sent to the root view, and the check is that its pending intent started
        // MainActivity.
        view.findViewById<android.view.View>(R.id.widget_root)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
