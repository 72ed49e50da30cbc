/*
 * Holds three composable lambdas: a menu icon, a share icon and a preview that renders
 * WallpaperApp with its default arguments. Each is a var, so callers can replace it.
 */
package com.beltevo.blackwallpapers.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsWallpaperApp {
    /**
     * With a null content description, accessibility services give this icon no spoken label.
     */
    internal var menuIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Menu, contentDescription = null)
    }

    /**
     * The description is a fixed literal rather than a string resource.
     */
    internal var shareIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.IosShare, contentDescription = "Localized description")
    }

    internal var preview: @Composable () -> Unit = {
        WallpaperApp()
    }
}
