// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only the members this
// app calls. No ad is ever served: every load fails with a LoadAdError and a banner shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete(InitializationStatus())
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    companion object {
        /** What every load reports here: ads are not served on this build. */
        internal fun noFill() = LoadAdError(3, "No fill: this build serves no ads", "com.google.android.gms.ads")
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
    }
}

/** The banner view: it loads nothing and so shows nothing. */
class AdView(context: Context) : View(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null

    fun loadAd(adRequest: AdRequest) {}
}
