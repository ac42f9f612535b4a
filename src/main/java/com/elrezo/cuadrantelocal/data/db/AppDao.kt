/*
 * Declares the Room queries for shift templates, day entries, holidays, yearly allowances and
 * settings. Flow-returning methods re-emit whenever their table changes, while suspend methods
 * read or write once. Dates are ISO text, so string comparison and ordering follow calendar order,
 * which every range and prefix query relies on. REPLACE inserts delete the conflicting row and
 * insert the new one in its place.
 */
package com.elrezo.cuadrantelocal.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elrezo.cuadrantelocal.data.model.AppSetting
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.YearAllowance
import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {
    // Templates
    @Query("SELECT * FROM shift_templates ORDER BY COALESCE(sortOrder, 0), abbr")
    fun observeTemplates(): Flow<List<ShiftTemplate>>

    @Query("SELECT COUNT(*) FROM shift_templates")
    suspend fun countTemplates(): Int

    /**
     * Returns the row id of the inserted row, so a new template learns its generated id here.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTemplate(t: ShiftTemplate): Long

    /**
     * Room matches the row by primary key only; other fields of t are ignored.
     */
    @Delete
    suspend fun deleteTemplate(t: ShiftTemplate)

    @Query("DELETE FROM shift_templates")
    suspend fun clearTemplates()

    @Query("SELECT * FROM shift_templates WHERE id = :id")
    suspend fun getTemplate(id: Long): ShiftTemplate?

    @Query("SELECT * FROM shift_templates WHERE UPPER(abbr) = UPPER(:abbr)")
    suspend fun getTemplateByAbbr(abbr: String): ShiftTemplate?

    @Query("SELECT * FROM shift_templates ORDER BY id")
    suspend fun getAllTemplatesOnce(): List<ShiftTemplate>

    @Query("DELETE FROM shift_templates WHERE id = :id")
    suspend fun deleteTemplateById(id: Long)

    /**
     * Repoints every day entry that uses oldId onto newId; with equal ids nothing changes.
     */
    @Query("UPDATE day_entries SET templateId = :newId WHERE templateId = :oldId")
    suspend fun reassignTemplateId(oldId: Long, newId: Long)

    // Days
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertDay(e: DayEntry): Long

    @Query("SELECT * FROM day_entries WHERE dateIso = :dateIso")
    suspend fun getDay(dateIso: String): DayEntry?

    @Query("SELECT * FROM day_entries WHERE dateIso BETWEEN :fromIso AND :toIso ORDER BY dateIso")
    fun observeRange(fromIso: String, toIso: String): Flow<List<DayEntry>>

    /**
     * Half-open range, unlike the BETWEEN queries: fromIso "YYYY-01-01" and toIso "YYYY-02-01"
     * return exactly January.
     */
    @Query("SELECT * FROM day_entries WHERE dateIso >= :fromIso AND dateIso < :toIso")
    suspend fun getRange(fromIso: String, toIso: String): List<DayEntry>

    // Días cuyo dateIso coincide con el patrón LIKE dado (p. ej. "YYYY-MM-%")
    @Query("SELECT * FROM day_entries WHERE dateIso LIKE :prefix ORDER BY dateIso")
    fun observeMonthEntries(prefix: String): Flow<List<DayEntry>>

    // Todos los días (sin prefijos)
    @Query("SELECT * FROM day_entries ORDER BY dateIso")
    suspend fun getAllDaysOnce(): List<DayEntry>

    // Holidays
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertHoliday(h: Holiday)

    /**
     * Both ends are inclusive, so callers pass the last day of the period, not the day after.
     */
    @Query("SELECT * FROM holidays WHERE dateIso BETWEEN :fromIso AND :toIso ORDER BY dateIso")
    fun observeHolidaysRange(fromIso: String, toIso: String): Flow<List<Holiday>>

    @Query("SELECT * FROM holidays WHERE dateIso BETWEEN :fromIso AND :toIso ORDER BY dateIso")
    suspend fun getHolidaysRange(fromIso: String, toIso: String): List<Holiday>

    @Query("SELECT * FROM holidays WHERE dateIso = :dateIso")
    suspend fun getHoliday(dateIso: String): Holiday?

    @Query("DELETE FROM holidays WHERE dateIso = :dateIso")
    suspend fun deleteHolidayByDate(dateIso: String)

    /**
     * Only the holiday of that type on that date is removed; other rows on the same date remain.
     */
    @Query("DELETE FROM holidays WHERE dateIso = :dateIso AND type = :type")
    suspend fun deleteHolidayByDateAndType(dateIso: String, type: HolidayType)

    /**
     * The prefix gets '%' appended, so yearPrefix "YYYY" matches every date in that year while
     * name and type must match exactly.
     */
    @Query("DELETE FROM holidays WHERE name = :name AND type = :type AND dateIso LIKE (:yearPrefix || '%')")
    suspend fun deleteHolidayByNameAndTypeForYear(name: String, type: HolidayType, yearPrefix: String)

    // Borrar todos los festivos anteriores a una fecha
    @Query("DELETE FROM holidays WHERE dateIso < :fromIso")
    suspend fun deleteHolidaysBefore(fromIso: String)

    @Query("SELECT * FROM holidays ORDER BY dateIso")
    suspend fun getAllHolidaysOnce(): List<Holiday>

    @Query("DELETE FROM holidays")
    suspend fun clearHolidays()

    // Allowances
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAllowance(a: YearAllowance)

    /**
     * Emits null while no allowance row exists for that gcYearStart.
     */
    @Query("SELECT * FROM year_allowance WHERE gcYearStart = :gcYearStart")
    fun observeAllowance(gcYearStart: Int): Flow<YearAllowance?>

    @Query("SELECT * FROM year_allowance ORDER BY gcYearStart")
    suspend fun getAllAllowancesOnce(): List<YearAllowance>

    @Query("DELETE FROM year_allowance")
    suspend fun clearAllowances()

    @Query("DELETE FROM day_entries")
    suspend fun clearDays()

    // Settings
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSetting(s: AppSetting)

    /**
     * key is backtick-quoted because KEY is an SQLite keyword.
     */
    @Query("SELECT * FROM app_settings WHERE `key` = :key")
    fun observeSetting(key: String): Flow<AppSetting?>

    @Query("SELECT * FROM app_settings WHERE `key` = :key")
    suspend fun getSetting(key: String): AppSetting?
}
