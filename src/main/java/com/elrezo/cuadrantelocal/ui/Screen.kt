/*
 * Lists a fixed set of five screen destinations, each carrying a route key, a short display label
 * and a composable that draws its icon.
 */
package com.elrezo.cuadrantelocal.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Being sealed, every Screen is one of the objects below, so a when over Screen can be exhaustive
 * without an else branch.
 */
sealed class Screen(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit
) {
    /**
     * Each icon passes a null contentDescription, so the icon itself gives no text to
     * accessibility services.
     */
    data object Calendar : Screen("calendar", "Calend.", { Icon(Icons.Filled.DateRange, contentDescription = null) })
    data object Sequence : Screen("sequence", "Sec.", { Icon(Icons.Filled.List, contentDescription = null) })
    data object Shifts : Screen("shifts", "Turnos", { Icon(Icons.Filled.Edit, contentDescription = null) })
    data object Allowance : Screen("allowance", "Saldos", { Icon(Icons.Filled.Star, contentDescription = null) })
    data object Extra : Screen("extra", "Extra", { Icon(Icons.Filled.Add, contentDescription = null) })
}
