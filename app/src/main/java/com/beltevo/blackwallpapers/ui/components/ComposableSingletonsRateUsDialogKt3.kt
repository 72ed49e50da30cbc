package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsRateUsDialogKt3 {
    /**
     * RowScope label content, kept as one shared instance in this object.
     */
    val `lambda_3`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Close")
    }
}
