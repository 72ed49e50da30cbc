/*
 * Sets the device wallpaper in the background from a wallpaper id and a mode passed as input data.
 * doWork obtains the bitmap via getBitmap. setWallpaper scales it to fit inside the display while
 * keeping its aspect ratio, then applies it to the home screen, the lock screen or both. The
 * boolean outcome goes out under the RESULT key.
 */
package com.beltevo.blackwallpapers.util

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters

import com.beltevo.blackwallpapers.constants.WallpaperMode
import com.beltevo.blackwallpapers.ext.getBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * These keys are shared by the caller's input Data and this worker's output Data, so both sides
 * must use the same strings.
 */
const val WALLPAPER_ID = "wallpaperId"

const val MODE = "mode"

const val RESULT = "result"

class WallpaperWorker(
    ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    private fun setWallpaperUp(context: Context, imageBitmap: Bitmap, which: Int): Boolean {
        val wm = WallpaperManager.getInstance(context)
        // Returns false without changing anything when the device does not support wallpapers.
        val isSupported = wm.isWallpaperSupported
        if (!isSupported) return false
        // setBitmap returns the new wallpaper's id, or 0 on failure; the null crop hint uses the
        // whole bitmap, and true allows it to be backed up.
        val result = wm.setBitmap(imageBitmap, null, true, which)
        // Returns true if the Wallpaper has been set and false if it fails.
        return result > 0
    }

    // Mode 0 sets both screens, 1 the home screen only, 2 the lock screen only
    private fun setWallpaper(context: Context, bitmap: Bitmap, mode: Int): Boolean {
        // Stays false when mode matches neither list, so no wallpaper is set; for BOTH, the
        // returned value is that of the last call made.
        var result = false
        val metrics = context.resources.displayMetrics
        val resizedBitmap = getResizedBitmap(bitmap, metrics)
        if (mode in listOf(WallpaperMode.BOTH, WallpaperMode.HOME)) result = setWallpaperUp(context, resizedBitmap, WallpaperManager.FLAG_SYSTEM)
        if (mode in listOf(WallpaperMode.BOTH, WallpaperMode.LOCK)) result = setWallpaperUp(context, resizedBitmap, WallpaperManager.FLAG_LOCK)
        return result
    }

    private fun getResizedBitmap(bitmap: Bitmap, metrics: DisplayMetrics): Bitmap {
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        // Both ratios are height over width.
        val bitmapRatio = bitmap.height / bitmap.width.toFloat()
        val screenRatio = screenHeight / screenWidth.toFloat()
        // Example: a 1080x2400 screen (2.22) and a 1000x2000 bitmap (2.0): the screen is taller,
        // so the width becomes 1080 and the height 2160. Either branch yields a bitmap that fits
        // within the screen.
        return if (screenRatio > bitmapRatio)
            getResizedBitmap(bitmap, screenWidth, (screenWidth * bitmapRatio).toInt())
        else
            getResizedBitmap(bitmap, (screenHeight / bitmapRatio).toInt(), screenHeight)
    }

    private fun getResizedBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // With filter set to false, scaling uses no bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
    }

    override suspend fun doWork(): Result {
        // Runs on the IO dispatcher because loading the bitmap and writing the wallpaper are
        // blocking.
        return withContext(Dispatchers.IO) {
            try {

                // Missing keys read as 0.
                val wallpaperId = inputData.getInt(WALLPAPER_ID, 0)

                val mode = inputData.getInt(MODE, 0)

                val bitmap = getBitmap(applicationContext, wallpaperId)

                val output = Data.Builder()
                    .put(RESULT,  setWallpaper(applicationContext, bitmap, mode))
                    .build()

                Result.success(output)
            } catch (throwable: Throwable) {
                // Any throwable from loading or setting the wallpaper ends here with no output
                // data, so a failed run carries no RESULT value.
                Result.failure()
            }
        }
    }
}
