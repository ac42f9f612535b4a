/*
 * Save action that combines the late hours and minutes text into total late minutes for onSave.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class LateMinutesSaveAction(
    private val onSave: (Int) -> Unit,
    private val hoursText: androidx.compose.runtime.MutableState<String>,
    private val minsText: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val h = readLateMinutesHours(hoursText).toIntOrNull() ?: 0
        val m = (readLateMinutesMins(minsText).toIntOrNull() ?: 0).coerceIn(0, 59)
        // Blank text counts as 0 and minutes are clamped, so "1" and "30" save 90.
        onSave(h * 60 + m)
    }
}
