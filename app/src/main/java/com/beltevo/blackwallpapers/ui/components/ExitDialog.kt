/*
 * Asks the user to confirm leaving the app in a Material 3 alert dialog. Yes finishes the given
 * Activity at once. No hands onDismiss to AdmobHelper.showInterstitial as its callback instead of
 * calling it directly. Tapping outside the dialog or pressing back calls onDismiss at once, with
 * no ad.
 */
package com.beltevo.blackwallpapers.ui.components

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.admob.AdmobHelper

@Composable
fun ExitDialog(activity: Activity, onDismiss: () -> Unit) {
    // The confirm slot holds No and the dismiss slot holds Yes, so the filled, bordered button
    // keeps the user in the app.
    AlertDialog(onDismissRequest = onDismiss, confirmButton = {
        Button(
            onClick = {
                // Staying in the app shows an interstitial before the dialog closes
                AdmobHelper.showInterstitial(
                    activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                ) { onDismiss() }
            }, border = BorderStroke(
                1.dp, MaterialTheme.colorScheme.onPrimary
            )
        ) {
            Text(text = stringResource(R.string.no))
        }
    }, dismissButton = {
        OutlinedButton(
            onClick = { activity.finish() }
        ) {
            Text(text = stringResource(R.string.yes))
        }
    }, title = {
        Text(text = stringResource(R.string.exit))
    }, text = {
        Text(text = stringResource(R.string.text_quit))
    })
}
