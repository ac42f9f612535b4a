/*
 * Click handler that sets showPointsDialog to true. Repeated calls leave it true.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

private class ShowPointsDialogAction(
    private val showPointsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPointsDialog.value = true
    }
}
