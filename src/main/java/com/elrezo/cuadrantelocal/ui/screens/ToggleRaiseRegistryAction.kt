/*
 * Click handler that flips showRaiseRegistry, so two calls restore the original value.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleRaiseRegistryAction(
    private val showRaiseRegistry: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRaiseRegistry.value = !showRaiseRegistry.value
    }
}
