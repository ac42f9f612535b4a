/*
 * Text-change callback that keeps only the digits of the typed late-hours text, so "3h" is stored
 * as "3".
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class DigitsOnlyLateHoursSetter(
    private val hoursText: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeLateMinutesHours(hoursText, it.filter { c -> c.isDigit() })
    }
}
