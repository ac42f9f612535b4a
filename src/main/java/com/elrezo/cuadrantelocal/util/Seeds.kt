/*
 * Builds the app's default catalogue of shift templates for work shifts, rests, leaves, sick
 * leave, vacation and other duties. Each entry pairs an abbreviation and display name with a
 * ShiftType, the minutes it counts toward the month, and an ARGB colour. Only some entries give
 * start and end times; the rest rely on whatever defaults ShiftTemplate declares for startMin and
 * endMin. The type does not set the hours: S and DS are REST yet count 6 h and 7.5 h, while L and
 * DND count 0.
 */
package com.elrezo.cuadrantelocal.util

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType

/**
 * All 21 abbreviations are distinct, so code that looks a template up by abbr finds at most one.
 * Colours are not unique: AP, PU and PN share one value, and PS shares another with TR, so colour
 * alone cannot tell these templates apart. AB and PA have the same 07:00 to 15:00 times and 8 h,
 * and differ only in abbreviation, name and colour. A new template must be added inside the listOf
 * call, because the object holds no list of its own.
 */
object Seeds {

    /**
     * Times are minutes after midnight, e.g. 22*60 is 22:00. Noche runs 22:00 to 06:00, which is 8
     * hours only across midnight, hence crossesMidnight. For MN start equals end, so its 16 hours
     * come only from computableMinutes. 7*60+30 is 450 minutes, 7.5 h, one fifth of the 37.5 h week in
     * monthlyObjectiveHours. Only Vacaciones sets vacationWeekendZero. The 0xFF colors exceed Int
     * range, so they are Long literals. A new list is built on every call.
     */
    fun defaultTemplates(): List<ShiftTemplate> = listOf(
        // TRABAJO
        ShiftTemplate(abbr="M",  name="Mañana",   startMin=6*60,    endMin=14*60,    computableMinutes=8*60,
            type=ShiftType.WORK, colorArgb=0xFF2E7D32),
        ShiftTemplate(abbr="T",  name="Tarde",    startMin=14*60,   endMin=22*60,    computableMinutes=8*60,
            type=ShiftType.WORK, colorArgb=0xFF43A047),
        ShiftTemplate(abbr="N",  name="Noche",    startMin=22*60,   endMin=6*60,     crossesMidnight=true,  computableMinutes=8*60,
            type=ShiftType.WORK, colorArgb=0xFF1B5E20),
        ShiftTemplate(abbr="MN", name="Mañana y Noche", startMin=6*60, endMin=6*60, crossesMidnight=true, computableMinutes=16*60,
            type=ShiftType.WORK, colorArgb=0xFF7E57C2),
        ShiftTemplate(abbr="S",  name="Saliente", computableMinutes=6*60,
            type=ShiftType.REST, colorArgb=0xFF1E88E5),

        // LIBRES/VACACIONES/BAJAS/AP...
        ShiftTemplate(abbr="AP",    name="Asuntos Propios", computableMinutes=7*60+30, type=ShiftType.LEAVE,    colorArgb=0xFF6D4C41),
        ShiftTemplate(abbr="L",     name="Libre",           computableMinutes=0, type=ShiftType.REST,     colorArgb=0xFF424242),
        ShiftTemplate(abbr="DS",    name="Descanso singularizado", computableMinutes=7*60+30, type=ShiftType.REST, colorArgb=0xFF1565C0),
        ShiftTemplate(abbr="DF",    name="Descanso festivo",       computableMinutes=7*60+30, type=ShiftType.REST, colorArgb=0xFF0D47A1),
        ShiftTemplate(abbr="DND",   name="Descanso no deducible",  computableMinutes=0, type=ShiftType.REST, colorArgb=0xFF616161),

        ShiftTemplate(abbr="B",     name="Baja",            computableMinutes=7*60+30, type=ShiftType.SICK,     colorArgb=0xFF455A64),
        ShiftTemplate(abbr="PU",    name="Permiso urgente", computableMinutes=7*60+30, type=ShiftType.LEAVE,    colorArgb=0xFF6D4C41),
        ShiftTemplate(abbr="PN",    name="Permiso Navidad", computableMinutes=7*60+30, type=ShiftType.LEAVE,    colorArgb=0xFF6D4C41),
        ShiftTemplate(abbr="PS",    name="Permiso Semana Santa", computableMinutes=7*60+30, type=ShiftType.LEAVE, colorArgb=0xFF8D6E63),
        ShiftTemplate(abbr="V",     name="Vacaciones",      computableMinutes=7*60+30, type=ShiftType.VACATION, colorArgb=0xFFB2DFDB, vacationWeekendZero=true),

        // OTROS
        ShiftTemplate(abbr="AB", name="Autobús", startMin=7*60,  endMin=15*60, computableMinutes=8*60, type=ShiftType.OTHER, colorArgb=0xFF7CB342),
        ShiftTemplate(abbr="DI", name="Diálisis", startMin=6*60+30, endMin=14*60+30, computableMinutes=8*60, type=ShiftType.OTHER, colorArgb=0xFF9CCC65),
        ShiftTemplate(abbr="RM", name="Revisión médica", computableMinutes=7*60+30, type=ShiftType.OTHER, colorArgb=0xFFFFF59D),
        ShiftTemplate(abbr="PA", name="Patio", startMin=7*60, endMin=15*60, computableMinutes=8*60, type=ShiftType.OTHER, colorArgb=0xFF8BC34A),
        ShiftTemplate(abbr="TR", name="Tiro", computableMinutes=8*60, type=ShiftType.OTHER, colorArgb=0xFF8D6E63),
        ShiftTemplate(abbr="JU", name="Juicio", computableMinutes=7*60+30, type=ShiftType.OTHER, colorArgb=0xFFFFCC80)
    )
}
