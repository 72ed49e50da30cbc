/*
 * Decodes a resource into a full-size Bitmap with default decode options.
 */
package com.beltevo.blackwallpapers.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

fun getBitmap(context: Context, resId: Int): Bitmap {
    return BitmapFactory.decodeResource(context.resources, resId)
}
