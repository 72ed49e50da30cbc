/*
 * Shows a consent dialog that the user can leave only through its confirm button, which calls
 * onDismiss. Back press and outside taps are turned off and the dismiss request handler does
 * nothing. The body repeats the consent text shown in the title and adds a clickable line that
 * opens the privacy policy through the current context.
 */
package com.beltevo.blackwallpapers.admob

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.ext.openPrivacyPolicy
import com.beltevo.blackwallpapers.ui.theme.WallpaperAppTheme

@Composable
fun ConsentDialog(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is read here because the click handler runs outside composition and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    // With both dismiss properties off and an empty onDismissRequest, the dialog stays on screen
    // until the caller stops composing it after onDismiss fires.
    AlertDialog(
        dismissButton = null,
        onDismissRequest = {},
        confirmButton = {
            Button(
                onClick = onDismiss,
                content = ComposableSingletonsConsentDialog.acceptButtonLabel
            )
        },
        modifier = modifier,
        icon = null,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
        title = {
            Text(text = stringResource(R.string.consent_text))
        },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = stringResource(R.string.consent_text))
                // The whole string is one click target, and the click offset is ignored, so
                // tapping any character opens the privacy policy.
                ClickableText(
                    text = AnnotatedString(stringResource(R.string.and_privacy_policy)),
                    onClick = { context.openPrivacyPolicy() }
                )
            }
        }
    )
}

@Preview
@Composable
fun ConsentDialogPreview() {
    WallpaperAppTheme(content = ComposableSingletonsConsentDialog.preview)
}
