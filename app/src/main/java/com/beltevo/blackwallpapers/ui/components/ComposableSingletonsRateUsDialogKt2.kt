package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsRateUsDialogKt2 {
    /**
     * RowScope label content, matching the content lambda a Material3 button takes.
     */
    val `lambda_2`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Maybe later")
    }
}
