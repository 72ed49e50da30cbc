/*
 * Drawer entries that open a screen, each pairing a route string with the title, icon and divider
 * flag it passes up to DrawerItems.
 */
package com.beltevo.blackwallpapers.ui.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Landscape
import androidx.compose.ui.graphics.vector.ImageVector
import com.beltevo.blackwallpapers.R

sealed class DrawerScreens(
    titleResource: Int,
    val route: String,
    icon: ImageVector,
    divideBefore: Boolean = false,
) : DrawerItems(titleResource, icon, divideBefore) {
    /**
     * Neither object sets divideBefore, so both keep the default of false.
     */
    object Favorites : DrawerScreens(
        titleResource = R.string.favorites,
        route = "FAVORITES",
        icon = Icons.Default.Favorite,
    )

    object Wallpapers : DrawerScreens(
        titleResource = R.string.wallpapers,
        route = "WALLPAPERS",
        icon = Icons.Default.Landscape,
    )
}
