/*
 * Holds a reusable composable lambda that draws an upward arrow icon with a null content
 * description, marking it as decorative for accessibility services.
 */
package com.beltevo.blackwallpapers.ui.pages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsWallpapersPage {
    internal val scrollUpIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowUpward, contentDescription = null)
    }
}
