/*
 * Describes one promoted app by its icon resource, texts and store link, with ten default
 * call-to-action labels to pick from.
 */
package com.beltevo.blackwallpapers.db

data class PromoApp(
    val id: String,
    val iconRes: Int,
    val title: String,
    val description: String,
    val storeUrl: String,
    val ctaOptions: List<String> = listOf(
        "Open now",
        "Try free",
        "Explore",
        "Discover",
        "See more",
        "Refresh",
        "Customize",
        "View now",
        "New look",
        "Try it"
    )
)
