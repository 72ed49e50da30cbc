package com.beltevo.blackwallpapers.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.beltevo.blackwallpapers.db.PromoApp
import com.beltevo.blackwallpapers.db.PromoRotator
import com.beltevo.blackwallpapers.ui.components.CrossPromoBanner
import kotlinx.coroutines.delay

@Composable
fun RotatingPromoBanner(
    apps: List<PromoApp>,
    modifier: Modifier = Modifier,
    intervalMillis: Long = 5000L,
    flipDurationMillis: Int = 750,
    // Whether the banner has been dismissed for the current session
    isDismissed: Boolean,
    onDismissSession: () -> Unit
) {
    // Always reflects the latest dismissal state
    val currentDismissed by rememberUpdatedState(isDismissed)

    // Returning before any remember call keeps every apps[...] lookup below from running on an
    // empty list.
    if (apps.isEmpty() || isDismissed) return

    val context = LocalContext.current

    // Starting index is picked once when this composable is first composed;
    // falls back to 0 if the rotator fails.
    val initialIndex = remember {
        try {
            // Runs once per entry into composition, so the rotator is consulted once, not on every
            // recomposition; any exception falls back to the first app.
            PromoRotator.pickAndAdvance(context, apps.size)
        } catch (e: Throwable) {
            0
        }
    }

    // rememberSaveable ensures the index is restored after screen rotation
    val currentAppIndex = rememberSaveable { mutableStateOf(initialIndex) }
    val previousAppIndex = remember { mutableStateOf(initialIndex) }

    val incomingFlipAngle = remember { Animatable(0f) }
    val outgoingFlipAngle = remember { Animatable(0f) }


    // A CTA label is picked again only when the shown app changes
    // random() throws on an empty list, so every app needs at least one CTA option.
    val incomingCta by remember(currentAppIndex.value) { mutableStateOf(apps[currentAppIndex.value].ctaOptions.random()) }
    // The outgoing face keeps the label the shown app had, so nothing changes before the flip.
    val outgoingCta by remember(previousAppIndex.value) { mutableStateOf(incomingCta) }

    // Keyed on the dismissal state too, so dismissing cancels the loop. A single app is never
    // rotated.
    LaunchedEffect(apps, currentDismissed) {
        if (currentDismissed || apps.size <= 1) return@LaunchedEffect
        if (isDismissed) return@LaunchedEffect

        while (true) {
            delay(intervalMillis)
            previousAppIndex.value = currentAppIndex.value

            // The outgoing face starts flat and the incoming face starts edge-on at -90°, where it
            // cannot be seen.
            outgoingFlipAngle.snapTo(0f)
            incomingFlipAngle.snapTo(-90f)

            // The index changes only after the outgoing face reaches 90° and is edge-on, so the
            // content swap is never visible mid-turn.
            outgoingFlipAngle.animateTo(
                targetValue = 90f,
                animationSpec = tween(durationMillis = flipDurationMillis, easing = FastOutSlowInEasing)
            )

            // Advance to the next app, wrapping around at the end of the list
            currentAppIndex.value = (currentAppIndex.value + 1) % apps.size
            incomingFlipAngle.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = flipDurationMillis, easing = FastOutSlowInEasing)
            )

            if (isDismissed) break
        }
    }

    val density = LocalDensity.current

    Box(modifier = modifier) {
        // OUTGOING VIEW - Reused CrossPromoBanner with Activity Passthrough actions
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    rotationY = outgoingFlipAngle.value
                    // Scaling by density keeps the 3D perspective the same across screens; at
                    // density 3 this gives 48.
                    cameraDistance = 16f * density.density
                }
        ) {
            // Both faces are stacked. After a flip, this one rests at 90° and stays hidden until
            // the next cycle.
            val app = apps[previousAppIndex.value]
            CrossPromoBanner(
                modifier = Modifier.fillMaxWidth(),
                appIcon = app.iconRes,
                appName = app.title,
                appDescription = app.description,
                actionLabel = outgoingCta,
                onDismiss = { onDismissSession() },
                onActionClick = {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.storeUrl)))
                }
            )
        }

        // INCOMING VIEW - Reused CrossPromoBanner with Activity Passthrough actions
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    rotationY = incomingFlipAngle.value
                    cameraDistance = 16f * density.density
                }
        ) {
            val app = apps[currentAppIndex.value]
            CrossPromoBanner(
                modifier = Modifier.fillMaxWidth(),
                appIcon = app.iconRes,
                appName = app.title,
                appDescription = app.description,
                actionLabel = incomingCta,
                onDismiss = { onDismissSession() },
                onActionClick = {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.storeUrl)))
                }
            )
        }
    }
}
