/*
 * Defines drawer entries that run an action when tapped. Each object passes a title resource, an
 * icon, an optional divider flag and a lambda taking a Context to the DrawerItems base. Consent
 * resolves the hosting activity before asking ConsentManager whether privacy options apply. Share
 * picks a random number within the WallpapersRange bounds and passes its resolved id to
 * shareWallpaper. The other objects call Context extension functions.
 */
package com.beltevo.blackwallpapers.ui.nav

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.ui.graphics.vector.ImageVector
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.admob.ConsentManager
import com.beltevo.blackwallpapers.constants.WallpapersRange
import com.beltevo.blackwallpapers.ext.getWallpaperId
import com.beltevo.blackwallpapers.ext.openAppNotificationSettings
import com.beltevo.blackwallpapers.ext.openPrivacyPolicy
import com.beltevo.blackwallpapers.ext.rateApp
import com.beltevo.blackwallpapers.ext.shareWallpaper

/**
 * Drawer entries that run an action when tapped instead of opening a route. Each onClick receives
 * the Context it was tapped from.
 */
sealed class DrawerButtons(
    titleResource: Int,
    val onClick: (context: Context) -> Unit,
    icon: ImageVector,
    divideBefore: Boolean = false,
) : DrawerItems(titleResource, icon, divideBefore) {
    /**
     * Consent needs an Activity, not just a Context, because showPrivacyOptions is given the
     * activity. When no activity is found, or no options apply, the button only shows a toast.
     */
    object Consent : DrawerButtons(
        titleResource = R.string.consent,
        onClick = { context ->
            val activity = context.findActivity()
            if (activity == null) {
                Toast.makeText(context, "Activity not found", Toast.LENGTH_SHORT).show()
            } else if (ConsentManager.shouldShowPrivacyOptions(context)) {
                // A null formError means the form closed normally, so nothing more is shown.
                ConsentManager.showPrivacyOptions(activity) { formError ->
                    if (formError != null) {
                        // On a form error, the message is logged and the same toast as the
                        // no-options branch is shown.
                        Log.d(
                            "ConsentButton",
                            "Error showing privacy options: ${formError.message}"
                        )
                        Toast.makeText(context, context.getString(R.string.consent_not_required), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Reached when ConsentManager reports that privacy options should not be shown, so
                // the user gets the same message as after a form error.
                Toast.makeText(context, context.getString(R.string.consent_not_required), Toast.LENGTH_SHORT).show()
            }
        },
        icon = Icons.Default.Lock,
        divideBefore = true,
    )

    /**
     * Opens the app's notification settings by calling the Context extension directly, without
     * checking anything first.
     */
    object Notifications : DrawerButtons(
        titleResource = R.string.notifications,
        onClick = { context -> context.openAppNotificationSettings() },
        icon = Icons.Default.Notifications,
        divideBefore = true,
    )

    /**
     * Calls the Context extension that opens the privacy policy.
     */
    object PrivacyPolicy : DrawerButtons(
        titleResource = R.string.privacy_policy,
        onClick = { context -> context.openPrivacyPolicy() },
        icon = Icons.Default.PrivacyTip,
    )

    /**
     * Calls the Context extension that starts the app rating flow.
     */
    object Rate : DrawerButtons(
        titleResource = R.string.rate,
        onClick = { context -> context.rateApp() },
        icon = Icons.Default.ThumbUp,
    )

    /**
     * The range .. is closed, so FIRST and LAST can both be picked. For example, FIRST=1 and
     * LAST=3 give 1, 2 or 3. If LAST is below FIRST, random() throws NoSuchElementException on the
     * empty range.
     */
    object Share : DrawerButtons(
        titleResource = R.string.share,
        onClick = { context ->
            val id = (WallpapersRange.FIRST..WallpapersRange.LAST).random()
            shareWallpaper(context, getWallpaperId(context, id))
        },
        icon = Icons.Default.Share,
        divideBefore = true,
    )
}
