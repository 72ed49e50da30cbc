/*
 * Shares a wallpaper resource as a JPEG: it is decoded, written to the app's external pictures
 * folder, exposed through a FileProvider content URI, and sent through a share chooser along with
 * a store link.
 */
package com.beltevo.blackwallpapers.ext

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import androidx.core.content.FileProvider

import com.beltevo.blackwallpapers.BuildConfig
import com.beltevo.blackwallpapers.R

import java.io.File
import java.io.FileOutputStream

fun shareWallpaper(context: Context, id: Int) {
    val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, id)
    val filesPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // Fixed name, so every share overwrites the previous image.
    val imageFile = File(filesPath, "XmyWallpapersX.jpg")
    val fileOutputStream = FileOutputStream(imageFile)
    try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        fileOutputStream.flush()
    } finally {
        // Closing in finally releases the file even when compression throws.
        fileOutputStream.close()
    }
    // This authority string must equal the one the provider is registered under.
    val uri = FileProvider.getUriForFile(
        context,
        BuildConfig.APPLICATION_ID + ".provider",
        imageFile
    )
    val intent = Intent(Intent.ACTION_SEND)
    // Setting clip data lets the grant flags cover this URI.
    intent.setClipData(ClipData.newRawUri(null, uri))
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    intent.putExtra(
        Intent.EXTRA_TEXT,
        context.resources.getString(
            R.string.share_message,
            "https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}"
        )
    )
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    intent.setType("image/jpeg")
    context.startActivity(Intent.createChooser(intent, "Share Wallpaper"))
}
