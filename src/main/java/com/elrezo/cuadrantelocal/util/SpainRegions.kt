/*
 * Lists Spain's 19 autonomous communities and cities by two-letter id and maps each id to a single
 * fixed-date regional holiday. The holiday is a pair of a yearless "MM-DD" string and a name.
 * allFixedRegionalHolidayNames walks the region list through fixedRegionalHolidays to gather every
 * holiday name.
 */
package com.elrezo.cuadrantelocal.util

object SpainRegions {

    data class Region(val id: String, val name: String)

    private val regions = listOf(
        Region("AN", "Andalucía"),
        Region("AR", "Aragón"),
        Region("AS", "Asturias"),
        Region("IB", "Islas Baleares"),
        Region("CN", "Islas Canarias"),
        Region("CB", "Cantabria"),
        Region("CM", "Castilla-La Mancha"),
        Region("CL", "Castilla y León"),
        Region("CT", "Cataluña"),
        Region("VC", "Comunitat Valenciana"),
        Region("EX", "Extremadura"),
        Region("GA", "Galicia"),
        Region("MD", "Madrid"),
        Region("MC", "Murcia"),
        Region("NC", "Navarra"),
        Region("PV", "País Vasco"),
        Region("RI", "La Rioja"),
        Region("CE", "Ceuta"),
        Region("ML", "Melilla")
    )

    /**
     * Returns the stored list itself rather than a copy; callers see it through the read-only List
     * type.
     */
    fun getRegions(): List<Region> = regions

    /**
     * Festivos regionales de tipo AÑO FIJO para cada autonomía.
     * Devuelve lista de pares: ("MM-DD", "Nombre del festivo")
     *
     * - Estos festivos se considerarán en cualquier año.
     */
    fun fixedRegionalHolidays(regionId: String): List<Pair<String, String>> {
        // The match is exact and case-sensitive, so "an", an empty string or any unknown id falls
        // to else and gives an empty list. Each of the 19 known ids gives exactly one pair. Some
        // dates repeat across regions: AR and CL both use "04-23", AS and EX "09-08", MC and RI
        // "06-09". Callers must add a year to turn "MM-DD" into a date.
        return when (regionId) {
            "AN" -> listOf("02-28" to "Día de Andalucía")
            "AR" -> listOf("04-23" to "Día de Aragón")
            "AS" -> listOf("09-08" to "Día de Asturias")
            "CB" -> listOf("07-28" to "Día de Cantabria") // 28 de julio
            "CE" -> listOf("09-02" to "Día de Ceuta")
            "CL" -> listOf("04-23" to "Día de Castilla y León")
            "CM" -> listOf("05-31" to "Día de Castilla-La Mancha")
            "CN" -> listOf("05-30" to "Día de Canarias") // 30 de mayo
            "CT" -> listOf("09-11" to "Diada Nacional de Catalunya")
            "EX" -> listOf("09-08" to "Día de Extremadura")
            "GA" -> listOf("07-25" to "Día Nacional de Galicia")
            "IB" -> listOf("03-01" to "Día de las Illes Balears")
            "MC" -> listOf("06-09" to "Día de la Región de Murcia")
            "MD" -> listOf("05-02" to "Día de la Comunidad de Madrid")
            "ML" -> listOf("09-17" to "Día de Melilla")
            "NC" -> listOf("12-03" to "Día de Navarra")
            "PV" -> listOf("10-25" to "Día del País Vasco")
            "RI" -> listOf("06-09" to "Día de La Rioja")
            "VC" -> listOf("10-09" to "Día de la Comunitat Valenciana")
            else -> emptyList()
        }
    }

    /**
     * Lista completa de nombres de festivos regionales de tipo FIJO
     * de todas las comunidades autónomas.
     */
    fun allFixedRegionalHolidayNames(): Set<String> = buildSet {
        // Iterates in the order of the regions list and dedupes by name only. All 19 names differ,
        // so the set has 19 entries even though several dates repeat.
        for (region in regions) {
            for ((_, nombre) in fixedRegionalHolidays(region.id)) {
                add(nombre)
            }
        }
    }
}
