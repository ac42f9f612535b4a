/*
 * Builds the app's main shell, a top bar, a bottom navigation bar and a NavHost switching between
 * five screens that all share the one MainViewModel passed in. The bar reads the current
 * back-stack entry as state, so its highlight recomposes on every destination change, and each tap
 * navigates with state saved and restored per tab.
 */
package com.elrezo.cuadrantelocal.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.elrezo.cuadrantelocal.R
import com.elrezo.cuadrantelocal.ui.screens.AllowanceScreen
import com.elrezo.cuadrantelocal.ui.screens.ExtraScreen
import com.elrezo.cuadrantelocal.ui.screens.MonthScreen
import com.elrezo.cuadrantelocal.ui.screens.SequenceScreen
import com.elrezo.cuadrantelocal.ui.screens.ShiftsScreen
import com.elrezo.cuadrantelocal.updater.UpdateNotice

@Composable
fun AppNav(vm: MainViewModel) {
    UpdateNotice()

    val nav = rememberNavController()
    // The list order is the order of the bottom-bar items, and only routes listed here can be
    // reached from the bar.
    val items = listOf(Screen.Calendar, Screen.Sequence, Screen.Shifts, Screen.Allowance, Screen.Extra)
    val entry by nav.currentBackStackEntryAsState()
    val current = entry?.destination
    Scaffold(
        topBar = { AppTopBar() },
        bottomBar = {
            NavigationBar {
                // An item is selected when its route matches the current destination or any parent
                // in its hierarchy; while current is null, no item is selected.
                items.forEach { s ->
                    val selected = current?.hierarchy?.any { it.route == s.route } == true
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            nav.navigate(s.route) {
                                // Popping to the start destination keeps tab switches from piling
                                // up on the back stack, while saving the popped tabs' state.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                // Tapping the tab already shown does not push a second copy.
                                launchSingleTop = true
                                // Brings back the state saved when this tab was last popped.
                                restoreState = true
                            }
                        },
                        icon = s.icon,
                        label = { Text(s.label, fontSize = 8.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) },
                        alwaysShowLabel = true
                    )
                }
            }
        }
    ) { pad ->
        NavHost(nav, startDestination = Screen.Calendar.route, modifier = Modifier.padding(pad)) {
            // Calendar is also the start destination that popUpTo returns to.
            composable(Screen.Calendar.route) { MonthScreen(vm) }
            composable(Screen.Sequence.route) { SequenceScreen(vm) }
            composable(Screen.Shifts.route) { ShiftsScreen(vm) }
            composable(Screen.Allowance.route) { AllowanceScreen(vm) }
            composable(Screen.Extra.route) { ExtraScreen(vm) }
        }
    }
}

/**
 * The app's title bar; the window has no action bar of its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar() {
    // The title comes from the app_name string resource.
    TopAppBar(title = { Text(stringResource(R.string.app_name)) })
}
