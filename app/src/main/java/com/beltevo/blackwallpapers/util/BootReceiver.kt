/*
 * Rebuilds the daily reminder work once the device finishes booting. onReceive ignores every
 * action but boot-completed and reads the notifications-enabled flag from the PREFS_NAME
 * preferences file. Only when that flag is true does it call scheduleNotification, which builds a
 * one-time ReminderWorker request and enqueues it under the shared unique work name.
 */
package com.beltevo.blackwallpapers.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.beltevo.blackwallpapers.util.Constants.KEY_NOTIFICATION_TIME
import com.beltevo.blackwallpapers.util.Constants.PREFS_NAME
import com.beltevo.blackwallpapers.util.Constants.PREF_NOTIFICATIONS_ENABLED
import com.beltevo.blackwallpapers.util.Constants.TAG_BOOT_RECEIVER
import com.beltevo.blackwallpapers.util.Constants.WORK_NAME_DAILY_REMINDER

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            Log.d(TAG_BOOT_RECEIVER, "Boot completed, checking notification preferences")
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // A missing flag reads as false, so a device where notifications were never turned on
            // gets no work scheduled.
            val notificationsEnabled = prefs.getBoolean(PREF_NOTIFICATIONS_ENABLED, false)

            if (notificationsEnabled) {
                Log.d(TAG_BOOT_RECEIVER, "Notifications are enabled, rescheduling work")
                scheduleNotification(context)
            } else {
                Log.d(TAG_BOOT_RECEIVER, "Notifications are disabled, not rescheduling")
            }
        }
    }

    private fun scheduleNotification(context: Context) {
        val workManager = WorkManager.getInstance(context)
        val currentTime = System.currentTimeMillis()

        // No initial delay is set, so the worker becomes eligible as soon as a network connection
        // is available. It receives the boot time in milliseconds under KEY_NOTIFICATION_TIME.
        val workRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<ReminderWorker>()
            .setInputData(
                workDataOf(
                    KEY_NOTIFICATION_TIME to currentTime
                )

            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // REPLACE cancels any work already queued under this name, so repeated boots leave one
        // pending reminder instead of stacking several.
        workManager.enqueueUniqueWork(
            WORK_NAME_DAILY_REMINDER,
            ExistingWorkPolicy.REPLACE,
            workRequest
        )

        Log.d(TAG_BOOT_RECEIVER, "Notification rescheduled after boot")
    }
}
