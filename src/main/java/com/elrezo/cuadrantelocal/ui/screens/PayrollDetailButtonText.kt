/*
 * Supplies a button label that reads the shared detail flag during composition, so the text
 * switches between hide and show whenever that flag changes.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PayrollDetailButtonText(
    private val showPayrollDetail: MutableState<Boolean>
) {
    val content: @Composable RowScope.() -> Unit = {
        Text(if (showPayrollDetail.value) "Ocultar detalle de cálculo" else "Ver detalle de cálculo")
    }
}
