/*
 * Shows a standard-size banner ad in Compose by wrapping the Ads SDK's AdView. The factory runs
 * only when the view is created, so the ad is requested once per view and not on each
 * recomposition.
 */
package com.beltevo.blackwallpapers.admob

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * The banner ad for AdmobConstant.BANNER.
 */
@Composable
fun AdBanner(modifier: Modifier = Modifier) {
    AndroidView(modifier = modifier, factory = { context ->
        AdView(context).apply {
            adSize = AdSize.BANNER
            adUnitId = AdmobConstant.BANNER
            loadAd(AdRequest.Builder().build())
        }
    })
}
