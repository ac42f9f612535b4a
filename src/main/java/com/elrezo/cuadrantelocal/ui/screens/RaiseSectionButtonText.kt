/*
 * Supplies a button label that reads the shared raise flag during composition, so the text
 * switches between hiding and showing the raise record.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class RaiseSectionButtonText(
    private val showRaiseSection: MutableState<Boolean>
) {
    val content: @Composable RowScope.() -> Unit = {
        Text(if (showRaiseSection.value) "Ocultar registro de subidas" else "Registro de subidas")
    }
}
