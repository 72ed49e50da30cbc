/*
 * Three distinct integer codes, 0 to 2, naming wallpaper target modes.
 */
package com.beltevo.blackwallpapers.constants

object WallpaperMode {
    const val BOTH = 0
    const val HOME = 1
    const val LOCK = 2
}
