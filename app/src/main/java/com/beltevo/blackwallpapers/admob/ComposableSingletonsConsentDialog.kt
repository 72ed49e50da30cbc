/*
 * Holds composable lambdas in an object's fields: two show the accept string, one with a RowScope
 * receiver and one without, and one previews ConsentDialog with an empty callback.
 */
package com.beltevo.blackwallpapers.admob

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.beltevo.blackwallpapers.R

internal object ComposableSingletonsConsentDialog {
    // Accept button label
    var acceptButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.accept))
    }

    /**
     * Same text as acceptButtonLabel, but callable where no RowScope receiver is in scope.
     */
    var acceptLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.accept))
    }

    // Dialog preview content
    var preview: @Composable () -> Unit = {
        ConsentDialog({})
    }
}
