package com.elrezo.cuadrantelocal.util

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType

object Seeds {

    /**
     * Times are minutes after midnight, e.g. 22*60 is 22:00. Noche runs 22:00 to 06:00, which is 8
     * hours only across midnight, hence crossesMidnight. For MN start equals end, so its 16 hours
     * come only from durationMin. 7*60+30 is 450 minutes, 7.5 h, one fifth of the 37.5 h week in
     * monthlyObjectiveHours. Only Vacaciones sets affectsVacations. The 0xFF colors exceed Int
     * range, so they are Long literals. A new list is built on every call.
     */
    fun defaultTemplates(): List<ShiftTemplate> = listOf(
        // TRABAJO
        ShiftTemplate(code="M",  name="Mañana",   startMin=6*60,    endMin=14*60,    durationMin=8*60,
            type=ShiftType.WORK, colorHex=0xFF2E7D32),
        ShiftTemplate(code="T",  name="Tarde",    startMin=14*60,   endMin=22*60,    durationMin=8*60,
            type=ShiftType.WORK, colorHex=0xFF43A047),
        ShiftTemplate(code="N",  name="Noche",    startMin=22*60,   endMin=6*60,     crossesMidnight=true,  durationMin=8*60,
            type=ShiftType.WORK, colorHex=0xFF1B5E20),
        ShiftTemplate(code="MN", name="Mañana y Noche", startMin=6*60, endMin=6*60, crossesMidnight=true, durationMin=16*60,
            type=ShiftType.WORK, colorHex=0xFF7E57C2),
        ShiftTemplate(code="S",  name="Saliente", durationMin=6*60,
            type=ShiftType.REST, colorHex=0xFF1E88E5),

        // LIBRES/VACACIONES/BAJAS/AP...
        ShiftTemplate(code="AP",    name="Asuntos Propios", durationMin=7*60+30, type=ShiftType.LEAVE,    colorHex=0xFF6D4C41),
        ShiftTemplate(code="L",     name="Libre",           durationMin=0, type=ShiftType.REST,     colorHex=0xFF424242),
        ShiftTemplate(code="DS",    name="Descanso singularizado", durationMin=7*60+30, type=ShiftType.REST, colorHex=0xFF1565C0),
        ShiftTemplate(code="DF",    name="Descanso festivo",       durationMin=7*60+30, type=ShiftType.REST, colorHex=0xFF0D47A1),
        ShiftTemplate(code="DND",   name="Descanso no deducible",  durationMin=0, type=ShiftType.REST, colorHex=0xFF616161),

        ShiftTemplate(code="B",     name="Baja",            durationMin=7*60+30, type=ShiftType.SICK,     colorHex=0xFF455A64),
        ShiftTemplate(code="PU",    name="Permiso urgente", durationMin=7*60+30, type=ShiftType.LEAVE,    colorHex=0xFF6D4C41),
        ShiftTemplate(code="PN",    name="Permiso Navidad", durationMin=7*60+30, type=ShiftType.LEAVE,    colorHex=0xFF6D4C41),
        ShiftTemplate(code="PS",    name="Permiso Semana Santa", durationMin=7*60+30, type=ShiftType.LEAVE, colorHex=0xFF8D6E63),
        ShiftTemplate(code="V",     name="Vacaciones",      durationMin=7*60+30, type=ShiftType.VACATION, colorHex=0xFFB2DFDB, affectsVacations=true),

        // OTROS
        ShiftTemplate(code="AB", name="Autobús", startMin=7*60,  endMin=15*60, durationMin=8*60, type=ShiftType.OTHER, colorHex=0xFF7CB342),
        ShiftTemplate(code="DI", name="Diálisis", startMin=6*60+30, endMin=14*60+30, durationMin=8*60, type=ShiftType.OTHER, colorHex=0xFF9CCC65),
        ShiftTemplate(code="RM", name="Revisión médica", durationMin=7*60+30, type=ShiftType.OTHER, colorHex=0xFFFFF59D),
        ShiftTemplate(code="PA", name="Patio", startMin=7*60, endMin=15*60, durationMin=8*60, type=ShiftType.OTHER, colorHex=0xFF8BC34A),
        ShiftTemplate(code="TR", name="Tiro", durationMin=8*60, type=ShiftType.OTHER, colorHex=0xFF8D6E63),
        ShiftTemplate(code="JU", name="Juicio", durationMin=7*60+30, type=ShiftType.OTHER, colorHex=0xFFFFCC80)
    )
}
