/*
 * Click handler that sets showGeneralTableDialog to true. Repeated calls leave it true.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

private class ShowGeneralTableDialogAction(
    private val showGeneralTableDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showGeneralTableDialog.value = true
    }
}
