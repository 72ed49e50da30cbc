package com.beltevo.blackwallpapers

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Rect
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Plays the wallpaper service: Robolectric 4.18.1's own WallpaperManager shadow needs an API 36
 * class and fails on SDK 35. It records the bitmap set for each screen.
 */
@Implements(WallpaperManager::class)
class RecordingWallpaperManager {
    @Implementation
    fun isWallpaperSupported() = true

    @Implementation
    fun setBitmap(bitmap: Bitmap, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        set[which] = bitmap
        return set.size
    }

    companion object {
        val set = mutableMapOf<Int, Bitmap>()
    }
}
