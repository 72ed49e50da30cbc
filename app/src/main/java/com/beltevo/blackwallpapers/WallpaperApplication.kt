/*
 * Sets up process-wide state at launch: the database holder, then Preferences with
 * "AppJustStarted" set true. Only when stored consent already allows ad requests does it
 * initialise the ads SDK and preload one interstitial and one app-open ad.
 */
package com.beltevo.blackwallpapers

import android.app.Application
import com.beltevo.blackwallpapers.admob.AdmobHelper
import com.beltevo.blackwallpapers.admob.AppOpenAdManager
import com.beltevo.blackwallpapers.db.DatabaseHolder
import com.beltevo.blackwallpapers.util.Preferences
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform

class WallpaperApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val dbHolder = DatabaseHolder()
        dbHolder.create(this)
        Preferences.init(this)
        Preferences.setBoolean("AppJustStarted", true)

        val ci = UserMessagingPlatform.getConsentInformation(this)
        // Without consent, the app skips all ad setup until next launch.
        if (!ci.canRequestAds()) return

        MobileAds.initialize(this) {}
        AdmobHelper.loadInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID")
        AppOpenAdManager().loadAd(this, "YOUR_APP_OPEN_AD_UNIT_ID")
    }

}
