/*
 * Robolectric tests of the storage layer. DataLayerTest drives AppRepository over an in-memory
 * Room database, and JUnit makes a new instance for each test method, so every test starts empty.
 * Its bodies run inside runBlocking, so the suspend DAO and repository calls finish before the
 * asserts run. They cover backup export and import, automatic holiday sync per region code, and
 * the abbreviation rules for templates. DatabaseUpgradeTest writes a version-6 file by hand,
 * starts the real activity on it, and then reads the file back to check what the upgrade left.
 */
package com.elrezo.cuadrantelocal

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elrezo.cuadrantelocal.data.db.AppDatabase
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.data.model.ShiftType
import com.elrezo.cuadrantelocal.data.model.YearAllowance
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.util.Seeds
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repository's rules, through the real DAO on a Room database. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Built when the test instance is created and kept only in memory, so nothing reaches disk.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
    private val dao = db.dao()
    /**
     * The tests also call the DAO directly, to seed and read rows without passing through the
     * repository's rules.
     */
    private val repo = AppRepository(db, dao)

    /**
     * Closes the database after each test, which drops its in-memory data.
     */
    @After
    fun close() = db.close()

    @Test
    fun backupRoundTripRemapsDaysToTheNewTemplateIds() = runBlocking {
        Seeds.defaultTemplates().forEach { dao.upsertTemplate(it) }
        // The day entry stores N's current id, and the later import has to map that id to whatever
        // id N gets after the tables are rebuilt.
        val night = dao.getTemplateByAbbr("N")!!
        repo.upsertDay(DayEntry(dateIso = "2026-03-02", templateId = night.id, note = "guardia"))
        repo.upsertYearAllowance(YearAllowance(2026, 22, 6))
        repo.upsertHoliday(Holiday("2026-03-19", "San José", HolidayType.LOCAL))
        val json = repo.exportBackupJson()

        // Empties all four tables, so the import is checked against a database that lacks every
        // exported row.
        dao.clearDays(); dao.clearTemplates(); dao.clearAllowances(); dao.clearHolidays()
        dao.upsertTemplate(Seeds.defaultTemplates().last()) // takes the next ids, so old ids no longer match
        // An empty backup string must leave the database as it is: the one template just stored
        // still counts 1.
        repo.importBackupJson("")
        assertEquals(1, dao.countTemplates())

        // The day is checked through its template's abbreviation rather than by raw id, because
        // the ids changed after the clear.
        repo.importBackupJson(json)
        val day = dao.getDay("2026-03-02")!!
        assertEquals("N", dao.getTemplate(day.templateId!!)!!.abbr)
        assertEquals("guardia", day.note)
        // Every seeded template is back exactly once, so the one upserted before the import was
        // not duplicated.
        assertEquals(Seeds.defaultTemplates().size, dao.countTemplates())
        assertEquals(listOf(YearAllowance(2026, 22, 6)), dao.getAllAllowancesOnce())
        assertEquals("San José", dao.getHoliday("2026-03-19")!!.name)
    }

    @Test
    fun autoHolidaysPruneSeedShiftAndSkipDisabledDates() = runBlocking {
        // Sets up a 2025 holiday that the 2026 sync must prune, and disables 2026-01-06 so that
        // the sync does not create it.
        repo.upsertHoliday(Holiday("2025-12-08", "Inmaculada Concepción", HolidayType.NATIONAL))
        repo.upsertSetting("disabled_auto_holidays", "2026-01-06")
        repo.syncAutoHolidays(2026, "MD")

        assertNull(dao.getHoliday("2025-12-08"))
        assertNull(dao.getHoliday("2026-01-06"))
        // The sync for 2026 also writes days of 2027, such as 1 January.
        assertEquals("Año Nuevo", dao.getHoliday("2027-01-01")!!.name)
        assertEquals("Fiesta Nacional de España", dao.getHoliday("2026-10-12")!!.name)
        // 2026-11-01 is a Sunday, so it is kept on Monday 2026-11-02.
        assertNull(dao.getHoliday("2026-11-01"))
        assertEquals("Todos los Santos", dao.getHoliday("2026-11-02")!!.name)
        assertEquals(HolidayType.REGIONAL, dao.getHoliday("2027-05-03")!!.type) // 2 May 2027 is a Sunday
        assertEquals("Día de la Comunidad de Madrid", dao.getHoliday("2026-05-02")!!.name)

        // Syncing the same year with CT replaces MD's regional day with Catalonia's.
        repo.syncAutoHolidays(2026, "CT")
        assertNull(dao.getHoliday("2026-05-02"))
        assertEquals("Diada Nacional de Catalunya", dao.getHoliday("2026-09-11")!!.name)
    }

    @Test
    fun templatesAreStoredByTrimmedUpperAbbrAndMergedKeepingTheShortest() = runBlocking {
        val first = Seeds.defaultTemplates().first { it.abbr == "M" }
        // Abbreviations are trimmed and upper-cased before storing, so " ma " and "MA" end up as a
        // single template. The second upsert's fields win, which leaves computableMinutes at 600.
        repo.upsertTemplate(first.copy(abbr = " ma "))
        repo.upsertTemplate(first.copy(abbr = "MA", name = "Mañana larga", computableMinutes = 600))
        val stored = dao.getAllTemplatesOnce()
        assertEquals(listOf("MA"), stored.map { it.abbr })
        assertEquals(600, stored.single().computableMinutes)

        // M carries the same name as MA; X differs in name and type, and it is the one template
        // the merge leaves alone.
        repo.upsertTemplate(first.copy(abbr = "M", name = "Mañana larga"))
        val longId = dao.getTemplateByAbbr("MA")!!.id
        repo.upsertDay(DayEntry(dateIso = "2026-03-03", templateId = longId))
        repo.upsertTemplate(first.copy(abbr = "X", name = "Otro", type = ShiftType.OTHER))
        // The merge returns 1 here. MA is folded into the shorter M, and the day that pointed at
        // MA now points at M.
        assertEquals(1, repo.mergeTemplatesKeepShortestAbbr())
        assertEquals(listOf("M", "X"), dao.getAllTemplatesOnce().map { it.abbr }.sorted())
        assertEquals("M", dao.getTemplate(dao.getDay("2026-03-03")!!.templateId!!)!!.abbr)
    }
}

/** A database left at version 6 by an old install opens through the app's own start. */
@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {
    @Test
    fun version6DatabaseMigratesTo9AndValidates() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Uses the same file name the app opens, and creates the databases folder first so
        // openOrCreateDatabase can create the file.
        val file = context.getDatabasePath("cuadrante.db").apply { parentFile!!.mkdirs() }
        // Builds the version-6 tables with raw SQL, so every upgrade step is left to the app.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `shift_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `abbr` TEXT NOT NULL, `name` TEXT NOT NULL, `startMin` INTEGER, `endMin` INTEGER, `crossesMidnight` INTEGER NOT NULL, `computableMinutes` INTEGER NOT NULL, `type` TEXT NOT NULL, `colorArgb` INTEGER NOT NULL, `abbrColorArgb` INTEGER NOT NULL, `vacationWeekendZero` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL)")
            old.execSQL("CREATE TABLE `day_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateIso` TEXT NOT NULL, `templateId` INTEGER, `overrideComputableMinutes` INTEGER, `extraMinutes` INTEGER NOT NULL, `lateMinutes` INTEGER NOT NULL, `note` TEXT NOT NULL)")
            old.execSQL("CREATE UNIQUE INDEX `index_day_entries_dateIso` ON `day_entries` (`dateIso`)")
            old.execSQL("CREATE TABLE `year_allowance` (`gcYearStart` INTEGER NOT NULL, `vacTotal` INTEGER NOT NULL, `apTotal` INTEGER NOT NULL, PRIMARY KEY(`gcYearStart`))")
            old.execSQL("CREATE TABLE `holidays` (`dateIso` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`dateIso`))")
            old.execSQL("CREATE TABLE `app_settings` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
            // Two old templates: S with 300 computable minutes, and IN with id 2, which the day
            // entry below points at.
            old.execSQL("INSERT INTO shift_templates VALUES (1, 'S', 'Saliente', NULL, NULL, 0, 300, 'REST', 1, 1, 0, 0), (2, 'IN', 'Instrucción', NULL, NULL, 0, 450, 'OTHER', 1, 1, 0, 1)")
            old.execSQL("INSERT INTO day_entries VALUES (1, '2026-03-02', 2, NULL, 0, 0, '')")
            // The stored user version of 6 is what makes the app treat the file as an old install
            // and upgrade it from there.
            old.version = 6
        }

        TestHosts.install()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var vm: MainViewModel
            scenario.onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
            // Polls until the upgraded templates reach the view model: only S, AP and PU remain,
            // so IN is gone.
            TestHosts.await { vm.uiState.value.templates.map { it.abbr }.toSet() == setOf("S", "AP", "PU") }
            // S now counts 360 minutes instead of the 300 written above.
            assertEquals(360, vm.uiState.value.templates.first { it.abbr == "S" }.computableMinutes)
        }
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertEquals(9, db.version)
            // The day that pointed at the removed IN template keeps its row, with a null
            // templateId.
            db.rawQuery("SELECT templateId FROM day_entries", null).use { c -> c.moveToFirst(); assertTrue(c.isNull(0)) }
            // Three template rows, read through the userModified column, which the version-6 table
            // did not have.
            db.rawQuery("SELECT userModified FROM shift_templates", null).use { c -> assertEquals(3, c.count) }
        }
    }
}
