package com.elrezo.cuadrantelocal.util

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

object DateUtil {

    /**
     * Devuelve el primer jueves del mes (nº mes 1..12).
     */
    private fun firstThursdayOfMonth(year: Int, month: Int): LocalDate {
        val d = LocalDate.of(year, month, 1)
            .with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY)) // 1ª ocurrencia
        return d
    }

    /**
     * Devuelve el último jueves del mes.
     */
    private fun lastThursdayOfMonth(year: Int, month: Int): LocalDate {
        val end = YearMonth.of(year, month).atEndOfMonth()
        return end.with(TemporalAdjusters.previousOrSame(DayOfWeek.THURSDAY))
    }

    /**
     * Devuelve el lunes de la semana DONDE cae la fecha dada.
     */
    private fun startOfWeekMonday(date: LocalDate): LocalDate =
        date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    /**
     * Devuelve el domingo de la semana DONDE cae la fecha dada.
     */
    private fun endOfWeekSunday(date: LocalDate): LocalDate =
        date.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))

    /**
     * Lunes inicial del mes GC: el primer jueves del mes,
     * llevado al lunes de su semana.
     */
    fun gcMonthStart(year: Int, month: Int): LocalDate {
        require(month in 1..12) { "month must be 1..12" }
        // The first Thursday falls on day 1 to 7, so its Monday can land up to three days into the
        // previous month, e.g. when the 1st itself is a Thursday.
        val ref = firstThursdayOfMonth(year, month)
        return startOfWeekMonday(ref)
    }

    /**
     * Domingo final del mes GC: el último jueves del mes,
     * llevado al domingo de su semana.
     */
    fun gcMonthEnd(year: Int, month: Int): LocalDate {
        // The last Thursday leaves at most three days after it, so this Sunday can spill up to
        // three days into the next month; the next month's start is the Monday right after, so GC
        // months follow each other without gaps or overlap.
        val ref = lastThursdayOfMonth(year, month)
        return endOfWeekSunday(ref)
    }

    /**
     * Nº de semanas que comprende el mes GC (normalmente 4 o 5).
     */
    fun gcMonthWeeks(year: Int, month: Int): Int {
        require(month in 1..12) { "month must be 1..12" }
        val s = gcMonthStart(year, month)
        val e = gcMonthEnd(year, month)
        // between excludes the end day, hence +1; Monday to Sunday always gives a multiple of 7,
        // e.g. 35 days is 5 weeks, one week per Thursday in the month.
        val days = ChronoUnit.DAYS.between(s, e) + 1
        return (days / 7).toInt()
    }

    /**
     * Lista todas las fechas que la rejilla GC debe pintar, de lunes a domingo,
     * sin separar por “mes natural”.
     */
    fun gcMonthGridDays(year: Int, month: Int): List<LocalDate> {
        val start = gcMonthStart(year, month)
        val weeks = gcMonthWeeks(year, month) // 4 o 5
        val total = weeks * 7
        return (0 until total).map { offset -> start.plusDays(offset.toLong()) }
    }

    /**
     * Objetivo mensual = horas de una semana * nº semanas del GC.
     * Siempre 37.5h/semana.
     */
    fun monthlyObjectiveHours(
        year: Int,
        month: Int
    ): Double {
        val hoursPerWeek = 37.5
        val weeks = gcMonthWeeks(year, month)
        // 4 weeks give 150.0 hours, 5 weeks give 187.5.
        return hoursPerWeek * weeks
    }

    /**
     * Mes natural completo: sólo días del 1 a 30/31,
     * sin vincularse a los lunes o domingos.
     */
    fun monthDaysNatural(year: Int, month: Int): List<LocalDate> {
        val ym = YearMonth.of(year, month)
        // lengthOfMonth accounts for leap years, so February yields 28 or 29 dates; an invalid
        // month throws from YearMonth.of.
        return (1..ym.lengthOfMonth()).map { LocalDate.of(year, month, it) }
    }
}
