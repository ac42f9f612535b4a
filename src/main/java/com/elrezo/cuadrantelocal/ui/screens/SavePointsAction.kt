/*
 * Parses the points-per-hour field, accepting a comma as the decimal mark, and saves the result
 * with saveSpecialPointsPerHour.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.ui.MainViewModel

internal class SavePointsAction(
    private val vm: MainViewModel,
    private val specialPointsInput: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Blank or unparseable text saves 1.5 instead.
        val value = specialPointsInput.value.replace(',', '.').toDoubleOrNull() ?: 1.5
        vm.saveSpecialPointsPerHour(value)
    }
}
