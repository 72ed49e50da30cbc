/*
 * Provides one shared loading slot for Glide image loads: a lambda on BoxScope that draws a
 * spinner filling the box while the image is in its Loading state.
 */
package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.skydoves.landscapist.glide.GlideImageState

/**
 * As a val in an object, the lambda is built once and reused, not rebuilt on each recomposition.
 */
internal object ComposableSingletonsWallpaperGrid {
    // Loading placeholder shown while the image is fetched
    val loadingIndicator: @Composable (BoxScope.(GlideImageState.Loading) -> Unit) = {
        CircularProgressIndicator(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
        )
    }
}
