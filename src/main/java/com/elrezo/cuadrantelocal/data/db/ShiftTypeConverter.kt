/*
 * Stores ShiftType as its non-null enum name and back; an unknown stored name makes valueOf throw.
 */
package com.elrezo.cuadrantelocal.data.db

import androidx.room.TypeConverter
import com.elrezo.cuadrantelocal.data.model.ShiftType

class ShiftTypeConverter {
    @TypeConverter
    fun toString(v: ShiftType): String = v.name
    @TypeConverter
    fun toEnum(v: String): ShiftType = ShiftType.valueOf(v)
}
