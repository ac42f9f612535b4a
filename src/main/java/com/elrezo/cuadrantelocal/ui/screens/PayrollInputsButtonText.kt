/*
 * Supplies a button label that reads the shared inputs flag during composition, so the text
 * switches between hiding and adding or modifying data.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PayrollInputsButtonText(
    private val showPayrollInputs: MutableState<Boolean>
) {
    val content: @Composable RowScope.() -> Unit = {
        Text(if (showPayrollInputs.value) "Ocultar datos de nómina" else "Añadir o modificar datos")
    }
}
