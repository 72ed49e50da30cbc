package com.beltevo.blackwallpapers.ui.components

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.delay

suspend fun rateUsDialogAfterReview(
    reviewStrategy: ReviewStrategy,
    activity: Activity?,
    context: Context,
    onDismiss: () -> Unit,
) {
    delay(700L)
    when (reviewStrategy) {
        ReviewStrategy.PlayStoreDirect -> activity.openPlayStore(context)
        ReviewStrategy.InAppThenStore -> {
            val launched = activity.launchInAppReview()
            // Opens the store page only when the in-app review reports it did not launch.
            if (!launched) {
                activity.openPlayStore(context)
            }
        }
    }
    delay(250L)
    // Runs for both strategies unless the coroutine is cancelled during a delay.
    onDismiss()
}
