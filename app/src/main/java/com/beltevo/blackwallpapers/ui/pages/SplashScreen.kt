/*
 * Shows a logo with an indeterminate progress bar and, in the background, decides when to leave
 * the splash. When a connection is found and consent is not REQUIRED, it waits for any app-open ad
 * already on screen to clear. It then asks AppOpenAdManager to show an ad, passing onLoadFinished
 * as the callback. If the wait runs out, it calls onLoadFinished directly.
 */
package com.beltevo.blackwallpapers.ui.pages

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.admob.AppOpenAdManager
import com.beltevo.blackwallpapers.ext.isConnectionFound
import com.google.android.ump.ConsentInformation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SplashScreen(
    context: Context,
    consentStatus: Int,
    onLoadFinished: () -> Unit,
) {
    val appOpenAdManager = AppOpenAdManager()
    // With downTo 0 the loop runs seven times, each after a 500 ms delay, so at most 3.5 s pass
    // before it falls through to the direct onLoadFinished call.
    val retries = 6L
    val adId = "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN"
    val scope = rememberCoroutineScope()

    // Keyed on consentStatus, so a new status cancels the running wait and starts over. With no
    // connection or with REQUIRED consent, this effect never calls onLoadFinished.
    LaunchedEffect(consentStatus) {
        if (isConnectionFound()) {
            if (consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
                // Retry every 500 ms while another app-open ad is on screen, then continue
                // regardless
                for (i in retries downTo 0) {
                    delay(500)
                    if (AppOpenAdManager.isShowing) continue
                    // The context must be an Activity, or the cast throws ClassCastException.
                    appOpenAdManager.showAdIfAvailable(context as Activity, adId) {
                        // The callback can arrive after this effect has returned, so it runs in
                        // the composition's scope instead.
                        scope.launch {
                            onLoadFinished()
                        }
                    }
                    // The manager calls back once: at once with no ad ready, else when the ad
                    // closes. Either way this screen is done.
                    return@LaunchedEffect
                }
                onLoadFinished()
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.splash_icon),
            contentDescription = null,
            modifier = Modifier
                .size(200.dp)
        )
        // No progress value is passed, so the bar is indeterminate.
        LinearProgressIndicator(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 200.dp)
                .width(width = 100.dp)
        )
    }
}
