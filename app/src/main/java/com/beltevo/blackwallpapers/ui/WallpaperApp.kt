/*
 * Builds the app's root screen: a navigation drawer wraps a scaffold whose top bar and content
 * follow the current route, with MainModel holding the shared state. On first composition it loads
 * wallpapers and favorites only when the model has none. Separately, it requests the consent
 * status while the model still holds 0. The model's showExit and consentStatus fields decide which
 * dialogs appear, and each dialog's callback writes back to them.
 */
package com.beltevo.blackwallpapers.ui

import android.app.Activity
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.beltevo.blackwallpapers.admob.Consent
import com.beltevo.blackwallpapers.admob.ConsentDialog
import com.beltevo.blackwallpapers.constants.WallpapersRange
import com.beltevo.blackwallpapers.ext.getWallpaperId
import com.beltevo.blackwallpapers.ext.shareWallpaper
import com.beltevo.blackwallpapers.ui.components.ExitDialog
import com.beltevo.blackwallpapers.ui.components.NavigationDrawer
import com.beltevo.blackwallpapers.ui.nav.DrawerItems
import com.beltevo.blackwallpapers.ui.theme.WallpaperAppTheme
import com.beltevo.blackwallpapers.util.Preferences
import com.beltevo.blackwallpapers.viewmodel.MainModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WallpaperApp(model: MainModel = viewModel()) {
    val navController = rememberNavController()
    // The State object is kept alongside its delegated value because WallpaperAppContent takes the
    // State itself.
    val backStackEntryState = navController.currentBackStackEntryAsState()
    val currentBackStackEntry by backStackEntryState
    val context = LocalContext.current
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so this runs once when the composable enters composition; the emptiness
    // checks skip fetching when the model already holds data.
    LaunchedEffect(Unit) {
        if (model.wallpapers.isEmpty()) {
            model.fetchWallpapers(context)
        }
        if (model.favorites.isEmpty()) {
            model.fetchFavorites()
        }
    }

    // While the flag is true, which is also the default when it is unset, navigation starts at
    // SPLASH; otherwise it starts at WALLPAPERS.
    val startDestination = if (Preferences.getBoolean(
            "AppJustStarted",
            true
        )
    ) "SPLASH" else "WALLPAPERS"
    NavigationDrawer(
        drawerState = drawerState,
        drawerItems = DrawerItems.items,
        navController = navController,
        currentBackStackEntry = currentBackStackEntry
    ) {
        Scaffold(
            topBar = {
                if (currentBackStackEntry?.destination?.route in model.pagesWithTopBar)
                    CenterAlignedTopAppBar(
                        title = { Text(stringResource(model.titleResource)) },
                        navigationIcon = {
                            IconButton(
                                onClick = { scope.launch { drawerState.open() } },
                                content = ComposableSingletonsWallpaperApp.menuIcon
                            )
                        },
                        actions = {
                            val wallpaperId = getWallpaperId(context, (WallpapersRange.FIRST..WallpapersRange.LAST).random())
                            IconButton(onClick = { shareWallpaper(context, wallpaperId) },
                                content = ComposableSingletonsWallpaperApp.shareIcon)
                        },
                    )
            }
        ) {
            // WallpaperAppContent returns a function of the scaffold's inner padding, which is
            // applied at once.
            WallpaperAppContent(
                model,
                navController,
                startDestination,
                backStackEntryState,
                context
            )(it)
        }
    }
    if (model.showExit) {
        // The dismiss callback clears showExit, so the dialog leaves on the next recomposition.
        ExitDialog(activity = context as Activity) { model.showExit = false }
    }
    LaunchedEffect(Unit) {
        if (model.consentStatus == 0)
            // The result arrives through the callback and is stored in the model, which may bring
            // up the consent dialog below.
            Consent.getConsentStatus(context) { model.consentStatus = it }
    }
    if (model.consentStatus == 2) {
        // Dismissing sets status 3 both in the model, which hides the dialog, and in Preferences.
        ConsentDialog(onDismiss = {
            model.consentStatus = 3
            Preferences.setConsentStatus(model.consentStatus)
        })
    }
}

@Preview(showBackground = false, device = Devices.PIXEL_4)
@Composable
fun DefaultPreview() {
    // Renders the theme with fixed preview content instead of WallpaperApp, so no model or
    // navigation is needed.
    WallpaperAppTheme(content = ComposableSingletonsWallpaperApp.preview)
}
