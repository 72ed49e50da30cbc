/*
 * Context extensions that send the user out of the app: the system notification settings for this
 * package and one named channel, the privacy policy URL from resources in a viewer, and the store
 * page through openPlayStore.
 */
package com.beltevo.blackwallpapers.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.ui.components.findActivity
import com.beltevo.blackwallpapers.ui.components.openPlayStore

fun Context.openAppNotificationSettings() {
    startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        putExtra(Settings.EXTRA_CHANNEL_ID, "xdarkify_daily_reminder_channel")
    })
}

fun Context.openPrivacyPolicy() {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))))
}

fun Context.rateApp() = openPlayStore(findActivity(), this)
