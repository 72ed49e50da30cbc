/*
 * Looks up a raw resource by name, e.g. index 5 gives "w5"; returns 0 if absent.
 */
package com.beltevo.blackwallpapers.ext

import android.content.Context

fun getWallpaperId(context: Context, index: Int): Int {
    return context.resources.getIdentifier("w$index", "raw", context.packageName)
}
