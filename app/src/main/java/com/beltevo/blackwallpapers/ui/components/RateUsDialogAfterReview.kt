/*
 * Pauses, opens an in-app review or the Play Store according to reviewStrategy, then pauses again
 * and calls onDismiss.
 */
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
        ReviewStrategy.PlayStoreDirect -> openPlayStore(activity, context)
        ReviewStrategy.InAppWithFallback -> {
            val launched = launchInAppReview(activity)
            // Opens the store page only when the in-app flow reports it did not launch.
            if (!launched) {
                openPlayStore(activity, context)
            }
        }
        // The launch result is ignored, so nothing opens if it fails.
        ReviewStrategy.InAppOnly -> launchInAppReview(activity)
    }
    delay(250L)
    onDismiss()
}
