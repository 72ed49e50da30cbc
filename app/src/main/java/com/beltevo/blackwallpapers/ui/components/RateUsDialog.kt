/*
 * Shows a rating dialog with five tappable stars that plays animations, switches to a thank-you
 * message, and then may send the user to a review. Three saved flags drive it: the chosen rating,
 * whether the thanks view is showing, and whether the rating counts as high. A single pulsing
 * alpha tints the header icon and the filled stars, and also decides when the ray burst is drawn.
 * About 320 ms after a tap, the chosen ReviewStrategy decides whether a rating of 4 or 5 opens the
 * Play Store, the in-app review sheet, or the sheet with the store as fallback. The dialog is then
 * dismissed.
 */
package com.beltevo.blackwallpapers.ui.components

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarRate
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The activity parameter defaults to the Activity found by unwrapping the composition's context
 * and may be null. Both review helpers accept a null activity: in-app review then reports failure,
 * and the store launch falls back to the plain context.
 */
@Composable
fun RateUsDialog(
    onDismiss: () -> Unit,
    activity: Activity? = LocalContext.current.findActivity(),
    reviewStrategy: ReviewStrategy = ReviewStrategy.PlayStoreDirect
) {
    // This context is used only for the store helper, which reads the package name from it and
    // launches from it when there is no Activity.
    val context = LocalContext.current
    // This scope is cancelled when the dialog leaves composition. If the user dismisses within the
    // 320 ms delay, the pending review launch is cancelled too.
    val scope = rememberCoroutineScope()

    // rememberSaveable so state survives device rotation
    var selected      by rememberSaveable { mutableStateOf(0) }
    // Nothing here sets this back to false. Once a star is tapped, the dialog stays in the thanks
    // view until it is dismissed.
    var showThanks    by rememberSaveable { mutableStateOf(false) }
    // Set when a star is tapped: a rating of 4 or 5 gives true, and 1 to 3 gives false.
    var isHighRating  by rememberSaveable { mutableStateOf(false) }

    // The alpha runs linearly from 0.35 to 1 in 900 ms and then back again, so one full pulse
    // takes 1.8 s.
    val transition = rememberInfiniteTransition(label = "")
    val shimmerAlpha by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )

    // Tapping outside or pressing back calls onDismiss directly, without opening any review.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = RateUsDialogSlots.emptyContent,
        text = {
            AnimatedContent(
                targetState = showThanks,
                transitionSpec = {
                    fadeIn(animationSpec = tween(250)) togetherWith fadeOut(animationSpec = tween(180))
                },
                label = ""
            ) { thanks ->
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    modifier = Modifier.fillMaxWidth().padding(9.dp)
                ) {
                    // Burst of rays behind the icon
                    Box(contentAlignment = Alignment.Center) {
                        // With linear easing, alpha stays above 0.95 for about 0.05/0.65 of each
                        // 900 ms leg, about 69 ms. So the burst appears for roughly 138 ms around
                        // each peak. Each time it appears it is composed fresh, so its rays start
                        // growing from zero.
                        if (shimmerAlpha > 0.95f) {
                            ShimmerBurst()
                        }

                        // This reads the outer lambda's thanks value rather than showThanks.
                        // Outgoing content therefore keeps its old icon while it fades. The
                        // sparkle icon appears only in the thanks view after a high rating.
                        AnimatedContent(
                            targetState = isHighRating && thanks,
                            transitionSpec = {
                                fadeIn(animationSpec = tween(220)) togetherWith fadeOut(animationSpec = tween(180))
                            },
                            label = ""
                        ) { highTier ->
                            Icon(
                                imageVector = if (highTier) Icons.Rounded.AutoAwesome else Icons.Filled.StarRate,
                                contentDescription = null,
                                tint = Color(0xFFFFC107).copy(alpha = shimmerAlpha),
                                modifier = Modifier.size(38.dp)
                            )
                        }
                    }

                    // The rating prompt and the thank-you view are separate branches of the outer
                    // AnimatedContent, which cross-fades between them.
                    if (!thanks) {
                        Text(
                            text = "Loving BlackWalls? ✨",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "Rate us to push dope wallpapers to you even faster.",
                            style = MaterialTheme.typography.bodySmall,
                            textAlign = TextAlign.Center,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )

                        // Stars
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            (1..5).forEach { index ->
                                StarItem(
                                    index = index,
                                    rating = selected,
                                    alpha = shimmerAlpha,
                                    onClick = {
                                        selected = index

                                        val high = selected >= 4
                                        isHighRating = high
                                        showThanks = true

                                        scope.launch {
                                            // Small delay so user sees the thanks state first
                                            delay(320)

                                            // A rating below 4 only dismisses, whatever the
                                            // strategy. PlayStoreDirect opens the store listing.
                                            // InAppWithFallback tries the in-app sheet and opens
                                            // the store when that call returns false. InAppOnly
                                            // tries the sheet and ignores the result. Every branch
                                            // ends with onDismiss.
                                            when (reviewStrategy) {
                                                ReviewStrategy.PlayStoreDirect -> {
                                                    // openPlayStore does not suspend, so dismissal
                                                    // follows straight after the store activity is
                                                    // started.
                                                    if (high) openPlayStore(activity, context)
                                                    onDismiss()
                                                }
                                                ReviewStrategy.InAppWithFallback -> {
                                                    if (high) {
                                                        // This suspends until the review flow finishes or
                                                        // fails, so dismissal waits for the sheet.
                                                        val launched = launchInAppReview(activity)
                                                        if (!launched) openPlayStore(activity, context)
                                                        onDismiss()
                                                    } else {
                                                        onDismiss()
                                                    }
                                                }
                                                ReviewStrategy.InAppOnly -> {
                                                    // The result is discarded, so a failed launch simply
                                                    // closes the dialog.
                                                    if (high) launchInAppReview(activity)
                                                    onDismiss()
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                        }

                        // A tap sets showThanks at the same moment, so the second text is seen
                        // mostly while this branch fades out over 180 ms.
                        Text(
                            text = if (selected == 0) "Tap a star to rate" else "Thanks, dope crew 🔥",
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            color = if (selected > 0) Color(0xFFFFC107) else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    } else {
                        // Post-selection thank-you state
                        Spacer(Modifier.height(6.dp))
                        // Both texts in this view choose their wording from isHighRating, which
                        // was fixed at tap time.
                        Text(
                            text = if (isHighRating) "You slayed that 5-star rating! 🔥" else "Appreciate the honesty pal, give us some time! 📪",
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = if (isHighRating) "Opening the review portal… they expect you 💙" else "Your rating just graded our sleepless shifts ngl ×10,000",
                            style = MaterialTheme.typography.labelSmall,
                            textAlign = TextAlign.Center,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(Modifier.height(6.dp))
                    }
                }
            }
        },
        shape = RoundedCornerShape(26.dp),
        tonalElevation = 10.dp
    )
}

/**
 * A star is filled when its index is at most the rating. For example, a rating of 3 fills stars 1
 * to 3 and leaves stars 4 and 5 outlined.
 */
@Composable
private fun StarItem(
    index: Int,
    rating: Int,
    alpha: Float,
    onClick: () -> Unit
) {
    val filled = index <= rating
    // Moving between amber and grey takes 280 ms instead of switching at once.
    val tint by animateColorAsState(
        targetValue = if (filled) Color(0xFFFFC107) else Color(0xFFB0B0B0),
        animationSpec = tween(280),
        label = ""
    )

    // Bounce animation per star
    val scaleAnim = remember { Animatable(1f) }

    // The effect restarts whenever filled changes and does nothing for unfilled stars, so their
    // scale stays at 1. Star 1 waits 55 ms and star 5 waits 275 ms, which makes the bounces ripple
    // from left to right.
    LaunchedEffect(filled) {
        if (filled) {
            // Staggered bounce — each star bounces slightly after the previous
            delay(index * 55L)
            // A damping ratio of 0.3 is underdamped, so the star overshoots past 1.35 before the
            // second spring brings it back to 1.
            scaleAnim.animateTo(
                targetValue = 1.35f,
                animationSpec = spring(dampingRatio = 0.3f, stiffness = 320f)
            )
            scaleAnim.animateTo(
                targetValue = 1f,
                animationSpec = spring(dampingRatio = 0.55f, stiffness = 160f)
            )
        }
    }

    // Only filled stars follow the shimmer alpha, and outlined stars stay fully opaque. The
    // per-star description lets accessibility services tell the stars apart.
    Icon(
        imageVector = if (filled) Icons.Filled.Star else Icons.Outlined.Star,
        contentDescription = "Star $index",
        tint = tint.copy(alpha = if (filled) alpha else 1f),
        modifier = Modifier
            .size(46.dp)
            .scale(scaleAnim.value)
            .clickable(onClick = onClick)
    )
}

/**
 * Draws six amber rays that grow in length and then restart. It is layered behind the header icon.
 */
@Composable
private fun ShimmerBurst() {
    val infinite = rememberInfiniteTransition(label = "")
    // This progress value scales the ray length from 0 up to its full length every 900 ms. Restart
    // mode makes it snap back to 0 instead of shrinking.
    val radius by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    // The whole burst is drawn at 55% opacity, on top of the 0.9 alpha of each gradient.
    Canvas(
        modifier = Modifier
            .size(96.dp)
            .alpha(0.55f)
    ) {
        // Six rays are spaced 60 degrees apart, and each rotation turns about the canvas centre.
        val rays = 6
        repeat(rays) { i ->
            val angle = (360f / rays) * i
            rotate(angle) {
                // On a 288 px canvas (96 dp at density 3), the shift is about 110.8 px and a full
                // ray is about 92.9 px long. The rays are 4 px wide, in pixels rather than dp.
                translate(left = 0f, top = -size.minDimension / 2.6f) {
                    // With its default range, the vertical gradient fades each ray from amber to
                    // transparent along its length.
                    drawRect(
                        brush = Brush.verticalGradient(
                            listOf(Color(0xFFFFC107).copy(alpha = 0.9f), Color.Transparent)
                        ),
                        size = androidx.compose.ui.geometry.Size(4f, radius * size.minDimension / 3.1f)
                    )
                }
            }
        }
    }
}

// ── External review flow ──────────────────────────────────────────────────────

/** Shows the Google Play In-App Review sheet; returns false when it could not be launched. */
internal suspend fun launchInAppReview(activity: Activity?): Boolean {
    // With no Activity the sheet cannot be shown, and returning false lets InAppWithFallback open
    // the store instead.
    if (activity == null) return false

    return try {
        // requestReviewFlow yields the ReviewInfo that launchReviewFlow needs. Both tasks are
        // awaited in order. A result of true means only that both completed without throwing.
        val manager = ReviewManagerFactory.create(activity)
        val reviewInfo = manager.requestReviewFlow().await()
        manager.launchReviewFlow(activity, reviewInfo).await()
        true
    } catch (_: Throwable) {
        // The review sheet is not available everywhere; report failure instead of throwing.
        false
    }
}

/** Opens the Play Store listing, falling back to the web page when no store app handles it. */
internal fun openPlayStore(activity: Activity?, context: Context) {
    // Both URIs use this app's own package name. The market scheme is meant for a store app, and
    // the https link for any browser.
    val pkg = context.packageName
    val market = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("market://details?id=$pkg")
    )
    val browser = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
    )
    try {
        // Starting from an Activity needs no extra flag. Starting from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (activity != null) activity.startActivity(market)
        else {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(market)
        }
    } catch (_: ActivityNotFoundException) {
        // This is reached only when no installed app handles the market URI, and it uses the same
        // launch rule as above.
        if (activity != null) activity.startActivity(browser)
        else {
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(browser)
        }
    }
}

/** Walks the ContextWrapper chain to find the host Activity. */
fun Context.findActivity(): Activity? {
    // An Activity is itself a ContextWrapper, so it has to be checked inside the loop before
    // unwrapping. The loop ends with null once it reaches a base context that is not a wrapper.
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
