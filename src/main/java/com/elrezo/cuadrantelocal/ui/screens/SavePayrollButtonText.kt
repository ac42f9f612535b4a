/*
 * Supplies a save button label that reads the payroll state, showing update wording once the
 * current month is saved and save wording before that.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.elrezo.cuadrantelocal.ui.PayrollUi

internal class SavePayrollButtonText(
    private val payroll: State<PayrollUi>
) {
    val content: @Composable RowScope.() -> Unit = {
        Text(if (payroll.value.savedForCurrentMonth) "Actualizar nómina" else "Guardar nómina")
    }
}
