/*
 * Shared ad settings: one numeric counter value plus an ad unit ID per ad format.
 */
package com.beltevo.blackwallpapers.admob

object AdmobConstant {
    const val COUNTER_TIME = 3L

    const val BANNER = "YOUR_BANNER_AD_UNIT_ID"
    const val INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    const val NATIVE = "YOUR_NATIVE_AD_UNIT_ID"
    const val APP_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID"
}
