/*
 * Returns a handler that flips the saved-services registry visibility flag on each call.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun ToggleRetribuidoRegistryAction(showRetribuidoRegistry: MutableState<Boolean>): () -> Unit = {
    showRetribuidoRegistry.value = !showRetribuidoRegistry.value
}
