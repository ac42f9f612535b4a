package com.elrezo.cuadrantelocal.data.repo

import androidx.room.withTransaction
import com.google.gson.Gson
import com.elrezo.cuadrantelocal.data.db.AppDao
import com.elrezo.cuadrantelocal.data.db.AppDatabase
import com.elrezo.cuadrantelocal.data.model.AppSetting
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.HolidayType
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.YearAllowance
import com.elrezo.cuadrantelocal.util.SpainRegions
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate

/**
 * Repositorio de dominio.
 *
 * Envuelve el DAO de Room y añade operaciones de alto nivel como:
 * - sembrado automático de festivos nacionales,
 * - sincronización de festivos regionales,
 * - mezcla de plantillas duplicadas,
 * - exportación/importación de copias JSON completas,
 * - observadores reactivos (Flow).
 */
class AppRepository(
    private val db: AppDatabase,
    private val dao: AppDao,
    private val gson: Gson = Gson()
) {

    /** Observa la lista de plantillas. */
    fun observeTemplates() = dao.observeTemplates()

    /** Observa los días registrados de un mes concreto. */
    fun observeMonthEntries(year: Int, month: Int) =
        dao.observeMonthEntries(String.format("%04d-%02d", year, month))

    fun observeEntriesRange(fromIso: String, toIso: String) =
        dao.observeRange(fromIso, toIso)

    suspend fun countTemplates() = dao.countTemplates()

    /**
     * Inserta o actualiza una plantilla normalizando la abreviatura.
     *
     * Reglas:
     * - siempre se almacena en mayúsculas y sin espacios sobrantes,
     * - si es una plantilla nueva y la abreviatura ya existe, se actualiza esa misma fila
     *   en vez de insertar un duplicado,
     * - al actualizar por id se conserva la relación histórica con los días ya guardados.
     */
    suspend fun upsertTemplate(t: ShiftTemplate) {
        // Normalising before the lookup lets " ma " and "MA" resolve to the same stored
        // abbreviation.
        val normalizedAbbr = t.abbr.trim().uppercase()
        val existingByAbbr = dao.getTemplateByAbbr(normalizedAbbr)

        // An explicit id takes precedence, so an edited template keeps its row even if its new
        // abbreviation matches another row.
        val stable = when {
            t.id != 0L -> t.copy(abbr = normalizedAbbr)
            existingByAbbr != null -> t.copy(id = existingByAbbr.id, abbr = normalizedAbbr)
            else -> t.copy(id = 0L, abbr = normalizedAbbr)
        }

        dao.upsertTemplate(stable)
    }

    suspend fun deleteTemplate(t: ShiftTemplate) {
        dao.deleteTemplate(t)
    }

    suspend fun upsertDay(e: DayEntry) = dao.upsertDay(e)
    suspend fun getTemplate(id: Long) = dao.getTemplate(id)
    suspend fun getDay(dateIso: String) = dao.getDay(dateIso)
    suspend fun getEntriesRange(fromIso: String, toIso: String) = dao.getRange(fromIso, toIso)
    suspend fun getHoliday(dateIso: String) = dao.getHoliday(dateIso)

    fun observeYearAllowance(gcYearStart: Int) = dao.observeAllowance(gcYearStart)

    suspend fun upsertYearAllowance(a: YearAllowance) {
        dao.upsertAllowance(a)
    }

    fun observeSetting(key: String) = dao.observeSetting(key)

    suspend fun getSetting(key: String) = dao.getSetting(key)

    suspend fun upsertSetting(key: String, value: String) {
        dao.upsertSetting(AppSetting(key = key, value = value))
    }

    /**
     * Observa festivos dentro de un rango de fechas.
     */
    fun observeHolidaysRange(fromIso: String, toIso: String) =
        dao.observeHolidaysRange(fromIso, toIso)

    suspend fun getHolidaysRange(fromIso: String, toIso: String) =
        dao.getHolidaysRange(fromIso, toIso)

    suspend fun upsertHoliday(h: Holiday) {
        dao.upsertHoliday(h)
    }

    suspend fun deleteHolidayByDate(dateIso: String) {
        dao.deleteHolidayByDate(dateIso)
    }

    suspend fun pruneHolidaysBeforeYear(year: Int) {
        // Zero-padded ISO strings sort like dates, so the year's first day works as a
        // lexicographic cutoff.
        dao.deleteHolidaysBefore(String.format("%04d-01-01", year))
    }

    private suspend fun disabledAutoHolidayDates(): Set<String> {
        // The setting holds comma-separated ISO dates. A missing or empty value yields an empty
        // set, so nothing is disabled.
        val raw = dao.getSetting("disabled_auto_holidays")?.value.orEmpty()
        return raw
            .split(',')
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toSet()
    }

    /**
     * A holiday falling on a Sunday is observed on the following Monday. Any other weekday is kept
     * as is, so only Sundays shift.
     */
    private fun observedDate(date: LocalDate): LocalDate {
        return if (date.dayOfWeek == DayOfWeek.SUNDAY) date.plusDays(1) else date
    }

    private suspend fun upsertObservedHolidayIfMissing(
        date: LocalDate,
        name: String,
        type: HolidayType,
        disabled: Set<String>
    ) {
        val observed = observedDate(date).toString()
        // The disabled list is checked against the observed date. To suppress a shifted holiday,
        // the Monday date must be listed, not the Sunday.
        if (disabled.contains(observed)) return

        // When the date shifted, this removes a row of the same type left on the Sunday, so the
        // holiday never appears on both days.
        if (observed != date.toString()) {
            dao.deleteHolidayByDateAndType(date.toString(), type)
        }

        // Insertion happens only if no holiday of any type occupies the observed date. An existing
        // manual or national entry is kept, and the new name is dropped.
        if (dao.getHoliday(observed) == null) {
            dao.upsertHoliday(Holiday(dateIso = observed, name = name, type = type))
        }
    }

    /**
     * Siembra los festivos nacionales del año indicado si faltan en la base local.
     *
     * Es segura para ejecutarse varias veces porque solo inserta los festivos
     * que todavía no existen en su fecha.
     */
    suspend fun seedNationalHolidaysIfMissing(year: Int) {
        val disabled = disabledAutoHolidayDates()
        // El Viernes Santo no se siembra como festivo nacional; se elimina si existe en ese año.
        dao.deleteHolidayByNameAndTypeForYear("Viernes Santo", HolidayType.NATIONAL, "%04d-".format(year))

        listOf(
            "01-01" to "Año Nuevo",
            "01-06" to "Reyes",
            "05-01" to "Día del Trabajo",
            "08-15" to "Asunción",
            "10-12" to "Fiesta Nacional de España",
            "11-01" to "Todos los Santos",
            "12-06" to "Día de la Constitución",
            "12-08" to "Inmaculada Concepción",
            "12-25" to "Navidad"
        ).forEach { (date, name) ->
            upsertObservedHolidayIfMissing(
                date = LocalDate.parse(String.format("%04d-%s", year, date)),
                name = name,
                type = HolidayType.NATIONAL,
                disabled = disabled
            )
        }
    }

    /**
     * Reconstruye los festivos regionales fijos para varios años en una sola pasada.
     *
     * Estrategia:
     * 1. elimina todos los festivos regionales "conocidos" de esos años,
     * 2. inserta únicamente los de la Comunidad elegida.
     *
     * Así se evita arrastrar festivos de una CCAA anterior.
     */
    suspend fun reseedRegionalHolidaysForYears(regionId: String, years: List<Int>) {
        val disabled = disabledAutoHolidayDates()
        val knownRegionalNames = SpainRegions.allFixedRegionalHolidayNames()

        // Limpieza previa de todos los festivos regionales conocidos en los años
        // afectados. Sin esto, al cambiar de comunidad podrían quedar festivos
        // antiguos mezclados con los nuevos.
        years.forEach { year ->
            val yearPrefix = "%04d-".format(year)
            // Deletion is limited by holiday name, type and year prefix. Regional holidays with
            // other names, and holidays of other types, are left alone.
            knownRegionalNames.forEach { regionalName ->
                dao.deleteHolidayByNameAndTypeForYear(regionalName, HolidayType.REGIONAL, yearPrefix)
            }
        }

        // A blank region only clears the known regional holidays and inserts none.
        if (regionId.isBlank()) return

        val holidays = SpainRegions.fixedRegionalHolidays(regionId)
        years.forEach { year ->
            holidays.forEach { (date, name) ->
                upsertObservedHolidayIfMissing(
                    date = LocalDate.parse(String.format("%04d-%s", year, date)),
                    name = name,
                    type = HolidayType.REGIONAL,
                    disabled = disabled
                )
            }
        }
    }

    /**
     * Sincroniza festivos automáticos para el año actual, el siguiente y la Comunidad actual,
     * eliminando antes los festivos de años anteriores.
     */
    suspend fun syncAutoHolidays(currentYear: Int, regionId: String) {
        // Pruning runs first. Then only the current and the next year are seeded, nationals before
        // regionals, so a national holiday claims a shared date.
        pruneHolidaysBeforeYear(currentYear)
        seedNationalHolidaysIfMissing(currentYear)
        seedNationalHolidaysIfMissing(currentYear + 1)
        reseedRegionalHolidaysForYears(regionId, listOf(currentYear, currentYear + 1))
    }

    /**
     * Mezcla plantillas visualmente duplicadas.
     *
     * Criterios:
     * - mismo nombre normalizado en minúsculas,
     * - misma abreviatura normalizada en minúsculas.
     *
     * Cuando se detectan duplicados:
     * - por nombre se queda la de abreviatura más corta (luego alfabética y luego menor id),
     * - por abreviatura se queda la de menor id,
     * - se reasignan los días al objetivo,
     * - se elimina el duplicado.
     *
     * Devuelve el número de plantillas eliminadas.
     */
    suspend fun mergeTemplatesKeepShortestAbbr(): Int {
        fun norm(s: String) = s.trim().lowercase()

        var mergedGroups = 0

        val allTemplates = dao.getAllTemplatesOnce()
        // With zero or one template there is nothing to merge, and no write is made.
        if (allTemplates.size <= 1) return 0

        // Pass 1 por nombre (evita duplicados como "Salgo 19:30" con distinta abreviatura)
        allTemplates
            .groupBy { norm(it.name) }
            .forEach { (_, group) ->
                if (group.size <= 1) return@forEach

                // The shortest trimmed abbreviation wins, so "M" beats "MA". Ties fall to
                // lowercase alphabetical order and then to the lowest id.
                val target = group.minWith(compareBy<ShiftTemplate>({ it.abbr.trim().length }, { it.abbr.trim().lowercase() }, { it.id }))
                val others = group.filter { it.id != target.id }

                others.forEach { other ->
                    dao.reassignTemplateId(oldId = other.id, newId = target.id)
                    dao.deleteTemplateById(other.id)
                    mergedGroups++
                }
            }

        // Pass 2 por abreviatura (por si quedan duplicados con nombre distinto)
        dao.getAllTemplatesOnce()
            .groupBy { norm(it.abbr) }
            .forEach { (_, group) ->
                if (group.size <= 1) return@forEach

                val target = group.minBy { it.id }
                val others = group.filter { it.id != target.id }

                others.forEach { other ->
                    dao.reassignTemplateId(oldId = other.id, newId = target.id)
                    dao.deleteTemplateById(other.id)
                    mergedGroups++
                }
            }

        // This counts deleted templates, not groups. A group of three adds 2.
        return mergedGroups
    }

    /**
     * Genera una copia de seguridad JSON con todo el contenido actual.
     */
    suspend fun exportBackupJson(): String {
        val payload = BackupPayload(
            templates = dao.getAllTemplatesOnce(),
            days = dao.getAllDaysOnce(),
            allowances = dao.getAllAllowancesOnce(),
            holidays = dao.getAllHolidaysOnce(),
            createdAtIso = Instant.now().toString()
        )
        return gson.toJson(payload)
    }

    /**
     * Restaura una copia de seguridad sustituyendo completamente los datos locales.
     *
     * Se usa una transacción para que el borrado + reinserción sea atómico y evite
     * estados intermedios si ocurre un error durante la importación.
     */
    suspend fun importBackupJson(json: String) {
        // Gson returns null for empty input. In that case nothing is cleared and the import is a
        // no-op.
        val payload: BackupPayload = gson.fromJson(json, BackupPayload::class.java) ?: return

        db.withTransaction {
            // Reemplazo total de datos.
            dao.clearDays()
            // Days are cleared first. Their template ids would be stale anyway, because every
            // template is reinserted with a fresh id.
            dao.clearTemplates()
            dao.clearAllowances()
            dao.clearHolidays()

            // 1) Reinsertar plantillas con IDs NUEVOS
            payload.templates.forEach { oldT ->
                val normalizedAbbr = oldT.abbr.trim().uppercase()
                // The id is reset to 0 so each template is inserted as a new row. The abbreviation
                // is normalised to match how upsertTemplate stores it.
                dao.upsertTemplate(
                    oldT.copy(
                        id = 0L,
                        abbr = normalizedAbbr
                    )
                )
            }

            // 2) Reinsertar días mapeando la plantilla antigua a la nueva por abreviatura.
            //    Si no se encuentra la plantilla, se salta ese día.
            val abbrToNewId = dao.getAllTemplatesOnce()
                .associate { it.abbr.uppercase() to it.id }

            payload.days.forEach { oldE ->
                val oldId = oldE.templateId

                // Days are remapped in two steps: the old template id gives the old abbreviation,
                // and that abbreviation gives the new id. Days whose template is absent from the
                // backup are silently skipped.
                val newId = payload.templates.firstOrNull { it.id == oldId }?.abbr
                    ?.trim()?.uppercase()
                    ?.let { abbrToNewId[it] }

                if (newId != null) {
                    dao.upsertDay(
                        oldE.copy(
                            templateId = newId
                        )
                    )
                }
            }

            // 3) Reinsertar allowances y holidays
            payload.allowances.forEach { dao.upsertAllowance(it) }
            // Allowances and holidays carry no template reference and are reinserted unchanged.
            payload.holidays.forEach { dao.upsertHoliday(it) }
        }
    }

    suspend fun getTemplatesOnce() = dao.getAllTemplatesOnce()
    suspend fun getAllDaysOnce() = dao.getAllDaysOnce()

}
