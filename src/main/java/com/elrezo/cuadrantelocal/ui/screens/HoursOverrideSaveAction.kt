/*
 * Save action that turns the override hours and minutes text into a total minute count for onSave.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class HoursOverrideSaveAction(
    private val onSave: (Int) -> Unit,
    private val hoursText: androidx.compose.runtime.MutableState<String>,
    private val minsText: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val h = readHoursOverrideHours(hoursText).toIntOrNull() ?: 0
        val m = (readHoursOverrideMins(minsText).toIntOrNull() ?: 0).coerceIn(0, 59)
        // Blank or unparsable text counts as 0, and minutes clamp to 59, so "2" and "75" give 179.
        onSave(h * 60 + m)
    }
}
