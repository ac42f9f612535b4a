/*
 * A reusable dismiss callback that hides the general table dialog by setting its shared flag to
 * false.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

internal class GeneralTableDialogDismiss(private val showGeneralTableDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showGeneralTableDialog.value = false
    }
}
