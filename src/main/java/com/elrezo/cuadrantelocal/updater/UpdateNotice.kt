/*
 * Asks AppUpdateChecker once for update info, keeps it in remembered state, and shows a dialog
 * while that info is non-null and not dismissed. Confirming passes the info to openUpdate, and
 * dismissing only hides the dialog.
 */
package com.elrezo.cuadrantelocal.updater

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

@Composable
fun UpdateNotice() {
    val context = LocalContext.current
    // Stays null until the check yields a value, and null keeps the dialog hidden.
    var updateInfo by remember { mutableStateOf<AppUpdateInfo?>(null) }
    // Once true, the dialog stays hidden for the life of this composition, even though updateInfo
    // keeps its value.
    var dismissed by remember { mutableStateOf(false) }

    // Check for a newer version once, when the notice first enters composition
    LaunchedEffect(Unit) {
        updateInfo = AppUpdateChecker.checkForUpdate(context)
    }

    // Copying to a local val lets the non-null smart cast hold inside the dialog lambdas.
    val info = updateInfo
    if (info != null && !dismissed) {
        AlertDialog(
            onDismissRequest = { dismissed = true },
            title = { Text("Actualización disponible") },
            text = {
                Text(
                    buildString {
                        append("Hay una nueva versión de la app disponible: ")
                        // Falls back to the numeric code when the name is blank, so code 42 with
                        // an empty name shows "42".
                        append(info.version_name.ifBlank { info.version_code.toString() })
                        if (info.changelog.isNotBlank()) {
                            append("\n\nNovedades:\n")
                            append(info.changelog)
                        }
                    },
                    style = MaterialTheme.typography.bodyMedium
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    AppUpdateChecker.openUpdate(context, info)
                }) {
                    Text("Actualizar")
                }
            },
            dismissButton = {
                TextButton(onClick = { dismissed = true }) {
                    Text("Ahora no")
                }
            }
        )
    }
}
