/*
 * Wraps content in a modal navigation drawer and keeps the highlighted entry in step with
 * navigation. The route of the current back-stack entry keys a LaunchedEffect, which picks the
 * matching DrawerScreens item. The selection state, a coroutine scope, the nav controller, the
 * drawer state and the context go to NavigationDrawerSheetContent, and its result is invoked
 * inside the sheet.
 */
package com.beltevo.blackwallpapers.ui.components

import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.beltevo.blackwallpapers.ui.nav.DrawerItems
import com.beltevo.blackwallpapers.ui.nav.DrawerScreens

/**
 * Modal drawer whose sheet is NavigationDrawerSheetContent; the selected screen follows the
 * current route.
 */
@Composable
fun NavigationDrawer(
    drawerState: DrawerState,
    drawerItems: List<DrawerItems>,
    navController: NavController,
    currentBackStackEntry: NavBackStackEntry?,
    content: @Composable () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The selection starts at Wallpapers and survives recomposition. It changes only when the
    // route matches a DrawerScreens item.
    val selectedItem = remember { mutableStateOf<DrawerScreens>(DrawerScreens.Wallpapers) }
    val route = currentBackStackEntry?.destination?.route
    LaunchedEffect(route) {
        // A route that no DrawerScreens item carries leaves the previous selection in place.
        // Drawer items of any other type are never selected.
        drawerItems.filterIsInstance<DrawerScreens>().find { it.route == route }?.let { selectedItem.value = it }
    }
    val sheetContent = NavigationDrawerSheetContent(drawerItems, selectedItem, scope, navController, drawerState, context)
    ModalNavigationDrawer(
        drawerState = drawerState,
        // Called with its own type: handed on as a function value it fails at run time.
        drawerContent = { ModalDrawerSheet { sheetContent(this) } },
        content = content,
    )
}
