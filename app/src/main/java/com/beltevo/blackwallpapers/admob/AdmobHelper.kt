package com.beltevo.blackwallpapers.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.UserMessagingPlatform

/**
 * Holds at most one loaded interstitial per ad unit; a missing or null entry means none is ready.
 */
object AdmobHelper {

    private const val TAG = "AdmobHelper"
    private const val COOLDOWN_MS = 30_000L // 30 seconds cooldown

    // Holds the loaded ad per ad unit
    private val mInterstitialAds = mutableMapOf<String?, InterstitialAd?>()
    private var lastInterstitialTime = 0L

    /**
     * Loads interstitial ad in advance.
     */
    fun loadInterstitial(context: Context, adUnit: String) {
        // Nothing is requested while consent does not let ads be requested.
        if (!UserMessagingPlatform.getConsentInformation(context).canRequestAds()) return

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            adUnit,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, "\u274c Ad failed to load: $adError")
                    // A failed load leaves the unit empty; the next show attempt triggers a
                    // reload.
                    mInterstitialAds[adUnit] = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "\u2705 Ad loaded successfully.")
                    mInterstitialAds[adUnit] = interstitialAd
                }
            })
    }

    /**
     * Checks if interstitial can be shown (time gap logic)
     */
    fun canShowInterstitial(): Boolean {
        val now = System.currentTimeMillis()
        // Checking also consumes the cooldown: a true result at 0 s starts a new window, so calls
        // return false until 30 s, even if no ad is shown.
        return if (now - lastInterstitialTime >= COOLDOWN_MS) {
            lastInterstitialTime = now
            true
        } else {
            Log.d(TAG, "\ud83d\udd52 Cooldown active, skipping ad")
            false
        }
    }

    /**
     * Shows interstitial ad if available.
     *
     * @param context Activity context.
     * @param adUnit AdUnit ID.
     * @param onAdClosed Optional callback when ad is dismissed or fails to show.
     */
    fun showInterstitial(context: Context, adUnit: String, onAdClosed: (() -> Unit)? = null) {
        val ad = mInterstitialAds[adUnit]
        if (ad != null) {
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad dismissed.")
                    mInterstitialAds[adUnit] = null
                    loadInterstitial(context, adUnit) // Preload next ad
                    onAdClosed?.invoke() // trigger callback
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e(TAG, "Failed to show ad: $adError")
                    mInterstitialAds[adUnit] = null
                    loadInterstitial(context, adUnit) // Load again
                    onAdClosed?.invoke() // even if failed, continue
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    // Cleared on show so a second call cannot reuse the same ad; dismissal then
                    // preloads the next one.
                    mInterstitialAds[adUnit] = null // prevent double usage
                }
            }

            // Showing needs an Activity; any other context skips the ad but still runs onAdClosed
            // so the caller can continue.
            val activity = context as? Activity
            if (activity != null) {
                ad.show(activity)
            } else {
                Log.w(TAG, "\u26a0\ufe0f Context is not an Activity, cannot show ad.")
                onAdClosed?.invoke() // prevent blocking action
            }
        } else {
            Log.d(TAG, "\ud83d\udeab Interstitial not ready, skipping.")
            loadInterstitial(context, adUnit) // Try load again
            // onAdClosed is invoked on every path, shown or not, so callers can rely on it to
            // proceed.
            onAdClosed?.invoke() // allow fallback if ad not ready
        }
    }
}
