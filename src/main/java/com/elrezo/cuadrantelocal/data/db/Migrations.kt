package com.elrezo.cuadrantelocal.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Each migration checks before it writes, so running it on a database that already holds the
 * change leaves it as it is.
 */
object Migrations {
    /**
     * 6 -> 7:
     * - Crear plantilla AP (Asuntos Propios) con minutos computables por defecto = 450,
     *   tipo LEAVE, sin horas de inicio/fin,
     *   colorArgb = marrón OSCURO, abbrColorArgb = blanco.
     * - Insert idempotente usando WHERE NOT EXISTS por UPPER(abbr) = 'AP'.
     */
    val MIGRATION_6_7 = object : Migration(6, 7) {
        // The NOT EXISTS guard compares abbr case-insensitively, so an existing "ap" row also
        // blocks the insert and keeps its own values.
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite reads hex literals as 64-bit integers, so 0xFF6D4C41 is stored as a positive
            // number, not a negative 32-bit one.
            db.execSQL("""
                INSERT INTO shift_templates (
                    abbr,
                    name,
                    startMin,
                    endMin,
                    crossesMidnight,
                    computableMinutes,
                    type,
                    colorArgb,
                    abbrColorArgb,
                    vacationWeekendZero,
                    sortOrder
                )
                SELECT
                    'AP',
                    'Asuntos Propios',
                    NULL,
                    NULL,
                    0,
                    450,
                    'LEAVE',
                    0xFF6D4C41,
                    0xFFFFFFFF,
                    0,
                    0
                WHERE NOT EXISTS (
                    SELECT 1 FROM shift_templates WHERE UPPER(abbr) = 'AP'
                )
            """.trimIndent())
        }
    }

    /**
     * 7 -> 8:
     * - Crear plantilla PU (Permiso urgente) equivalente a LEAVE con 450 minutos.
     * - Actualizar computableMinutes existentes:
     *     * AB, DI, PA, TR => 480 min
     *     * RM => 450 min
     *     * S  => 360 min
     * - Eliminar plantilla IN y anular references en day_entries.
     */
    val MIGRATION_7_8 = object : Migration(7, 8) {
        // Steps 2 to 4 overwrite computableMinutes on those rows, whatever values they held before
        // the upgrade.
        override fun migrate(db: SupportSQLiteDatabase) {
            // 1) Inserción idempotente de plantilla PU si no existe aún
            db.execSQL("""
                INSERT INTO shift_templates (
                    abbr,
                    name,
                    startMin,
                    endMin,
                    crossesMidnight,
                    computableMinutes,
                    type,
                    colorArgb,
                    abbrColorArgb,
                    vacationWeekendZero,
                    sortOrder
                )
                SELECT
                    'PU',
                    'Permiso urgente',
                    NULL,
                    NULL,
                    0,
                    450,
                    'LEAVE',
                    0xFF6D4C41,
                    0xFFFFFFFF,
                    0,
                    0
                WHERE NOT EXISTS (
                    SELECT 1 FROM shift_templates WHERE UPPER(abbr) = 'PU'
                )
            """.trimIndent())

            // 2) Actualizar computableMinutes para turnos de trabajo (480)
            db.execSQL("UPDATE shift_templates SET computableMinutes = 480 WHERE UPPER(abbr) IN ('AB','DI','PA','TR')")

            // 3) RM -> 450 (fijar explícitamente)
            db.execSQL("UPDATE shift_templates SET computableMinutes = 450 WHERE UPPER(abbr) = 'RM'")

            // 4) S -> 360
            db.execSQL("UPDATE shift_templates SET computableMinutes = 360 WHERE UPPER(abbr) = 'S'")

            // 5) Desasociar cualquier day_entry que usara la plantilla IN y eliminarla
            db.execSQL("""
                UPDATE day_entries
                SET templateId = NULL
                WHERE templateId IN (SELECT id FROM shift_templates WHERE UPPER(abbr) = 'IN')
            """.trimIndent())
            // This must follow the UPDATE above. Once the IN rows are deleted, the subquery finds
            // no ids, and day entries would keep templateId values pointing at nothing.
            db.execSQL("DELETE FROM shift_templates WHERE UPPER(abbr) = 'IN'")
        }
    }

    /**
     * 8 -> 9:
     * - Añadir columna userModified (INTEGER NOT NULL DEFAULT 0) a shift_templates.
     * - Implementación idempotente comprobando PRAGMA table_info.
     */
    val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(db: SupportSQLiteDatabase) {
            val cursor = db.query("PRAGMA table_info(shift_templates)")
            var exists = false
            // getColumnIndex returns -1 when the column is absent. The empty name then never
            // matches, and the column gets added.
            val nameIndex = cursor.getColumnIndex("name")
            while (cursor.moveToNext()) {
                val colName = if (nameIndex >= 0) cursor.getString(nameIndex) else ""
                if (colName == "userModified") {
                    exists = true
                    break
                }
            }
            cursor.close()

            if (!exists) {
                // SQLite requires a non-null default to add a NOT NULL column. Existing rows
                // receive 0.
                db.execSQL("ALTER TABLE shift_templates ADD COLUMN userModified INTEGER NOT NULL DEFAULT 0")
            }
        }
    }
}
