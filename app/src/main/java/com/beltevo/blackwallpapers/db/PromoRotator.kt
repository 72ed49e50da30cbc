package com.beltevo.blackwallpapers.db

import android.content.Context

import com.beltevo.blackwallpapers.util.Preferences

object PromoRotator {

    private const val NEXT_INDEX = "promo_next_index"

    /** Returns index of the item to show, then advances the stored pointer, wrapping around. */
    fun pickAndAdvance(context: Context, count: Int): Int {
        // Requires count of at least 1. A stored 7 with count 5 clamps to 4, then next wraps to 0.
        val current = Preferences.readInt(NEXT_INDEX, 0).coerceIn(0, count - 1)
        val next = (current + 1) % count
        Preferences.writeInt(NEXT_INDEX, next)
        return current
    }
}
