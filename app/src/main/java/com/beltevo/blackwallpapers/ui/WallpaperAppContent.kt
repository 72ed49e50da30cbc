/*
 * Lays out the app's main content as a composable function of the caller's padding: a full-size
 * column with an optional ad banner on top, a rotating promo banner on the wallpapers route, a
 * navigation host in the middle and an optional ad banner at the bottom. The current back stack
 * entry's route decides which banners show. The routes share state through MainModel. The list
 * pages record which page is active and which item was tapped, then navigate to PREVIEW, which
 * reads those values to pick its list and starting index.
 */
package com.beltevo.blackwallpapers.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.admob.AdBanner
import com.beltevo.blackwallpapers.db.PromoApp
import com.beltevo.blackwallpapers.ui.pages.FavoritesPage
import com.beltevo.blackwallpapers.ui.pages.SplashScreen
import com.beltevo.blackwallpapers.ui.pages.WallpaperPreview
import com.beltevo.blackwallpapers.ui.pages.WallpapersPage
import com.beltevo.blackwallpapers.viewmodel.MainModel
import com.beltevo.blackwallpapers.viewmodel.RotatingPromoBanner

/**
 * Implements the composable function type taking PaddingValues, so an instance can be passed where
 * such a content lambda is expected. backStackEntry is held as State, so reading its value during
 * composition recomposes this content when the route changes.
 */
class WallpaperAppContent(private val viewModel: MainModel,
                          private val navController: NavHostController,
                          private val startDestination: String,
                          private val backStackEntry: State<NavBackStackEntry?>,
                          private val context: Context) : @Composable (PaddingValues) -> Unit {

    @Composable override fun invoke(innerPadding: PaddingValues) {
        Column (modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
            horizontalAlignment = Alignment.CenterHorizontally) {

            // The top ad shows only on PREVIEW. Its weight of 1 against the NavHost's 13 means
            // that, with no other weighted child shown, it takes 1/14 of the height left after
            // unweighted children.
            if (backStackEntry.value?.destination?.route == "PREVIEW")
                AdBanner(Modifier.weight(1f)
                    .fillMaxSize())

            // Show rotating promo banner only on Wallpapers page
            if (backStackEntry.value?.destination?.route == "WALLPAPERS") {
                // The dismissed flag and its dismiss action live in the view model, so a dismissal
                // persists across recompositions and route changes for as long as that model
                // lives. The banner rotates every 5000 ms with a 750 ms flip.
                RotatingPromoBanner(
                    apps = listOf(
                        PromoApp(
                            id = "rosely",
                            iconRes = R.drawable.ad_icon,
                            title = "Rosely 🌸",
                            description = "Bloom your screen with calm, elegant rose vibes.",
                            storeUrl = "https://play.google.com/store/apps/details?id=com.example.promoapp.first"
                        ),
                        PromoApp(
                            id = "coolify",
                            iconRes = R.drawable.ad_icon_2,
                            title = "Coolify ✨ Aesthetic Wallpapers",
                            description = "Refresh your mood with clean, stylish themes.",
                            storeUrl = "https://play.google.com/store/apps/details?id=com.example.promoapp.second"
                        )
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    intervalMillis = 5000L,
                    flipDurationMillis = 750,
                    isDismissed = viewModel.promoDismissed,
                    onDismissSession = { viewModel.dismissPromo() }
                )
            }

            // Weight 13 gives the page area most of the column's remaining height beside the
            // weight-1 ad banners.
            NavHost(navController = navController, startDestination = startDestination, modifier = Modifier
                .weight(13f)
                .fillMaxSize()) {
                composable("SPLASH") {
                    SplashScreen(context = context, consentStatus = viewModel.consentStatus) {
                        // Pops SPLASH before navigating, so pressing back on WALLPAPERS does not
                        // return to the splash screen.
                        navController.popBackStack()
                        navController.navigate("WALLPAPERS")
                    }
                }
                composable("WALLPAPERS") {
                    // PREVIEW reads currentPage to choose its list, so this assignment must happen
                    // whenever this page is composed.
                    viewModel.currentPage = "WALLPAPERS"
                    viewModel.titleResource = R.string.app_name
                    // The tapped item's index is stored before navigating, so PREVIEW opens on
                    // that item.
                    WallpapersPage(wallpapers = viewModel.wallpapers, onLike = { item, like ->
                        viewModel.likeWallpaper(item, like)
                    }, onRefresh = {
                        viewModel.shuffleWallpapers()
                    }, onWallpaperPreview = {
                        viewModel.updateCurrentWallpaperIndex(viewModel.wallpapers.indexOf(it))

                        navController.navigate("PREVIEW")
                    })
                }
                composable("FAVORITES") {
                    // Marks favorites as the active page, so a later PREVIEW shows the favorites
                    // list instead of all wallpapers.
                    viewModel.currentPage = "FAVORITES"
                    viewModel.titleResource = R.string.favorites
                    FavoritesPage(favorites = viewModel.favorites, onLike = { item, like ->
                        viewModel.likeWallpaper(item, like)
                    }, onWallpaperPreview = {
                        viewModel.updateCurrentFavoriteIndex(viewModel.favorites.indexOf(it))

                        navController.navigate("PREVIEW")
                    })
                }
                composable("PREVIEW") {
                    // currentPage holds whichever list page last composed, which is the page
                    // PREVIEW was opened from.
                    if (viewModel.currentPage == "WALLPAPERS") {
                        WallpaperPreview(wallpapers = viewModel.wallpapers, index = viewModel.currentWallpaperIndex, onLike = { like ->
                            viewModel.likeWallpaper(viewModel.wallpapers[viewModel.currentWallpaperIndex], like)
                        }, onCurrentWallpaperChanged = { newIndex ->
                            viewModel.updateCurrentWallpaperIndex(newIndex)
                        }, onBack = {
                            navController.navigateUp()
                        })
                    } else {
                        // After each like, this branch passes the current favorite index back to
                        // the model, in that order: like first, then update. Unlike the other
                        // branch, it also handles onFavoritesEmpty by navigating up.
                        WallpaperPreview(wallpapers = viewModel.favorites, index = viewModel.currentFavoriteIndex, onLike = { like ->
                            viewModel.likeWallpaper(viewModel.favorites[viewModel.currentFavoriteIndex], like).also {
                                viewModel.updateCurrentFavoriteIndex(viewModel.currentFavoriteIndex)
                            }
                        }, onCurrentWallpaperChanged = { newIndex ->
                            viewModel.updateCurrentFavoriteIndex(newIndex)
                        }, onFavoritesEmpty = {
                            navController.navigateUp()
                        }, onBack = {
                            navController.navigateUp()
                        })
                    }
                }
            }
            // The bottom ad shows on any route listed in pagesWithTopBar. A null route matches
            // only if that collection contains null.
            if (viewModel.pagesWithTopBar.contains(backStackEntry.value?.destination?.route)) {
                AdBanner(Modifier.weight(1f)
                    .fillMaxSize())
            }
        }
    }

}
