/*
 * Declares the Room database at schema version 9 over five entities. The registered converters
 * store ShiftType and HolidayType as their enum names.
 */
package com.elrezo.cuadrantelocal.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.elrezo.cuadrantelocal.data.model.AppSetting
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.YearAllowance

/**
 * Raising this version requires a matching migration added in MainActivity.
 */
@Database(
    entities = [ShiftTemplate::class, DayEntry::class, Holiday::class, YearAllowance::class, AppSetting::class],
    version = 9,
    exportSchema = true
)
@TypeConverters(ShiftTypeConverter::class, HolidayTypeConverter::class)
abstract class AppDatabase : RoomDatabase() { abstract fun dao(): AppDao }
