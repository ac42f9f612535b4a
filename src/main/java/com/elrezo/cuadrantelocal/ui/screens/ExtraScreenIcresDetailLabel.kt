/*
 * The label follows showIcresSummary, reading "Ocultar" while true and "Ver" while false. Reading
 * the state here makes it recompose on each change.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.IcresDetailLabel(showIcresSummary: MutableState<Boolean>) {
    Text(if (showIcresSummary.value) "Ocultar detalle ICRES" else "Ver detalle ICRES")
}
