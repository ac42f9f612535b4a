/*
 * Flips the shared raise-section visibility flag each time it is invoked.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleRaiseSectionAction(
    private val showRaiseSection: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRaiseSection.value = !showRaiseSection.value
    }
}
