/*
 * Names the app's screens, including splash and preview, as enum constants.
 */
package com.beltevo.blackwallpapers.ui.nav

enum class Screen {
    SPLASH,
    WALLPAPERS,
    FAVORITES,
    PREVIEW,
}
