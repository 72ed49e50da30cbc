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
                // Full quality, as for sharing, since the image is meant for the whole screen; JPEG
                // drops any alpha.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        }
    }
}
