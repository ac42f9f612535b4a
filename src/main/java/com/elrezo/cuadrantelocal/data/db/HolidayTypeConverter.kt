/*
 * Stores HolidayType as its enum name and back, passing null through; an unknown stored name makes
 * valueOf throw.
 */
package com.elrezo.cuadrantelocal.data.db

import androidx.room.TypeConverter
import com.elrezo.cuadrantelocal.data.model.HolidayType

class HolidayTypeConverter {
    @TypeConverter
    fun fromType(t: HolidayType?): String? = t?.name

    @TypeConverter
    fun toType(s: String?): HolidayType? = s?.let {
        HolidayType.valueOf(it)
    }
}
