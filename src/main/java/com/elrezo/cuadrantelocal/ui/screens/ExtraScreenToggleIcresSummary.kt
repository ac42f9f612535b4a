/*
 * Click handler that flips showIcresSummary, so two calls restore the original value.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class ExtraScreenToggleIcresSummary(
    private val showIcresSummary: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showIcresSummary.value = !showIcresSummary.value
    }
}
