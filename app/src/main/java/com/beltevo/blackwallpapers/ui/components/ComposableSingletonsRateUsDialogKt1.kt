package com.beltevo.blackwallpapers.ui.components

import androidx.compose.runtime.Composable

/**
 * One shared composable that emits no UI when invoked.
 */
internal object ComposableSingletonsRateUsDialogKt1 {
    // Empty slot content
    val `lambda_1`: @Composable () -> Unit = {}
}
