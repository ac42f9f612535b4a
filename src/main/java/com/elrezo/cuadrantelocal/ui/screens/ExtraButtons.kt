/*
 * Draws two buttons in a flow row. The filled one sets showPointsDialog and the outlined one sets
 * showGeneralTableDialog.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.ExtraButtons(
    showPointsDialog: MutableState<Boolean>,
    showGeneralTableDialog: MutableState<Boolean>,
) {
    // Each click only sets its flag to true, and nothing here ever resets either flag.
    Button(onClick = { showPointsDialog.value = true }) { Text("Puntos especiales") }
    OutlinedButton(onClick = { showGeneralTableDialog.value = true }) { Text("Tabla General") }
}
