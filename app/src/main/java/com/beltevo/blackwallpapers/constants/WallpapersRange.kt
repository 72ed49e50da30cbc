/*
 * Numbered wallpaper resources are named prefix plus index, from FIRST to LAST.
 */
package com.beltevo.blackwallpapers.constants

object WallpapersRange {
    const val PREFIX = "w"
    const val FIRST = 1
    const val LAST = 978
}
