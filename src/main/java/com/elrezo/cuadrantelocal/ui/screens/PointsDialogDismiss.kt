/*
 * A dismiss callback that closes the points dialog by writing false to its visibility state.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class PointsDialogDismiss(private val showPointsDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showPointsDialog.value = false
    }
}
