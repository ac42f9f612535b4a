/*
 * Text-change callback that drops every non-digit before storing the override hours text, so "1a2"
 * becomes "12".
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class DigitsOnlyHoursSetter(
    private val hoursText: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeHoursOverrideHours(hoursText, it.filter { c -> c.isDigit() })
    }
}
