package com.beltevo.blackwallpapers.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.FileOutputStream

object DownloadHelper {
    fun save(context: Context, uri: Uri?, bitmap: Bitmap) {
        if (uri == null) return
        context.contentResolver.openFileDescriptor(uri, "w")?.use { desc ->
            FileOutputStream(desc.fileDescriptor).use {
                // Quality 25 of 0–100 trades detail for size, and JPEG drops any alpha.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, it)
            }
        }
    }
}
