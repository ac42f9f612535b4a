/*
 * Returns a handler that flips the retribuido section visibility flag each time.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

fun ToggleRetribuidoSectionAction(showRetribuidoSection: MutableState<Boolean>): () -> Unit = {
    showRetribuidoSection.value = !showRetribuidoSection.value
}
