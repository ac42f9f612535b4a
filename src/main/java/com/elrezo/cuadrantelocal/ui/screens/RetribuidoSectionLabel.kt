/*
 * Row label for the retribuido section: the text offers hiding while the section is shown, and
 * otherwise just names the section.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.RetribuidoSectionLabel(showRetribuidoSection: Boolean) {
    Text(
        if (showRetribuidoSection) {
            "Ocultar servicios retribuidos"
        } else {
            "Servicios retribuidos"
        }
    )
}
