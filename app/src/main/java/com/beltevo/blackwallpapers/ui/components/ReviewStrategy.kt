package com.beltevo.blackwallpapers.ui.components

/**
 * How a rating is taken after a star tap.
 */
enum class ReviewStrategy {
    PlayStoreDirect,
    InAppWithFallback,
    InAppOnly,
}
