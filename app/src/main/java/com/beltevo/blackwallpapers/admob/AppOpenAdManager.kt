/*
 * Keeps at most one app-open ad loaded and shows it over an activity. The cached ad and the
 * loading and showing flags live in the companion, so every instance shares them. Calling show
 * with no ad ready completes at once and starts a load. A shown ad is dropped once it is dismissed
 * or fails to show, and a fresh load follows so the next show has one ready.
 */
package com.beltevo.blackwallpapers.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Loads and shows app-open ads. Each call site makes its own instance, so the loaded ad is kept in
 * the companion, where the next instance finds it.
 */
class AppOpenAdManager {

    fun loadAd(context: Context, adUnitId: String) {
        // One load in flight or one cached ad is enough, so a repeat request does nothing.
        if (isLoading || appOpenAd != null) return
        isLoading = true
        AppOpenAd.load(context, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                isLoading = false
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, "App-open ad failed to load: $adError")
                isLoading = false
            }
        })
    }

    /** With no ad ready, loads one and calls onShowAdComplete at once. */
    fun showAdIfAvailable(activity: Activity, adUnitId: String, onShowAdComplete: () -> Unit = {}) {
        // A call while an ad is on screen is ignored, and its onShowAdComplete is not called.
        if (isShowing) return
        val ad = appOpenAd
        if (ad == null) {
            onShowAdComplete()
            loadAd(activity, adUnitId)
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = finish()

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = finish()

            private fun finish() {
                // This is cleared before the reload below, because loadAd returns early while an
                // ad is still cached.
                appOpenAd = null
                isShowing = false
                onShowAdComplete()
                loadAd(activity, adUnitId)
            }
        }
        // The flag is set before show, so a call made while the ad is up returns at the guard.
        isShowing = true
        ad.show(activity)
    }

    companion object {
        private const val TAG = "AppOpenAdManager"
        private var appOpenAd: AppOpenAd? = null
        private var isLoading = false
        var isShowing = false
            private set
    }
}
