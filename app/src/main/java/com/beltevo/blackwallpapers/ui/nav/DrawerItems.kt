/*
 * Describes navigation drawer entries by title string resource, icon and divider flag, keeps them
 * in one fixed list, and unwraps a Context to reach its Activity.
 */
package com.beltevo.blackwallpapers.ui.nav

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.ui.graphics.vector.ImageVector

sealed class DrawerItems(
    open val titleResource: Int,
    open val icon: ImageVector,
    open val divideBefore: Boolean = false,
) {
    companion object {
        /**
         * Fixed order: the two screens first, then the five buttons.
         */
        val items = listOf(
            DrawerScreens.Wallpapers,
            DrawerScreens.Favorites,
            DrawerButtons.Notifications,
            DrawerButtons.Share,
            DrawerButtons.Rate,
            DrawerButtons.PrivacyPolicy,
            DrawerButtons.Consent,
        )
    }
}

/**
 * Recurses through each ContextWrapper's base context until it finds an Activity, and returns null
 * if the chain ends without one.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
