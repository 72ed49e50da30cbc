/*
 * Shows a daily reminder notification and keeps it recurring by having each run enqueue the next
 * run of this same worker. doWork first requires a Wi-Fi or cellular network. It then compares the
 * current time with the trigger time carried in inputData. If that time is still ahead, it only
 * re-enqueues for it; otherwise it posts a notification and enqueues the next daily slot. Title,
 * text and image are picked through a set of used indices kept in SharedPreferences, so picks
 * avoid repeats until the pool runs out.
 */
package com.beltevo.blackwallpapers.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.beltevo.blackwallpapers.MainActivity
import com.beltevo.blackwallpapers.R

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReminderWorker(private val appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    // Lazy initialization of SharedPreferences
    private val prefs by lazy {
        // This file name and the "xdarkify_UsedIndices" key together hold the used-index history;
        // changing either starts that history over as empty.
        appContext.getSharedPreferences("xdarkify_NotificationPrefs", Context.MODE_PRIVATE)
    }

    // Main work execution
    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {
        Log.d("xdarkify_ReminderWorker", "doWork started at ${System.currentTimeMillis()}")

        // Any exception thrown here becomes Result.failure(), which ends this run without retry;
        // if it happens before scheduleNextNotification is reached, no next run is enqueued.
        try {
            // Check for internet connectivity
            if (!isInternetAvailable()) {
                Log.d("xdarkify_ReminderWorker", "No internet connection, rescheduling")
                // retry() lets WorkManager rerun this same request after backoff, keeping its
                // inputData and so its trigger time.
                return@withContext Result.retry()
            }

            val currentTime = System.currentTimeMillis()
            // A missing key defaults to now, so a run started without input data notifies
            // immediately.
            val notificationTime = inputData.getLong("xdarkify_notification_time", currentTime)

            // Schedule next notification or create one
            if (currentTime < notificationTime) {
                // If the trigger time is still ahead, calculateNextNotificationTime returns it
                // unchanged, so the request is only re-enqueued for the remaining delay. In the
                // else branch the base is now, so the next run lands exactly one day after this
                // one, e.g. a run at 20:00 schedules 20:00 the following day.
                scheduleNextNotification(notificationTime)
            } else {
                // Create and display the notification
                createNotification(currentTime)
                // Schedule the next notification
                scheduleNextNotification(currentTime)
            }

            Log.d("xdarkify_ReminderWorker", "Work completed successfully")
            return@withContext Result.success()
        } catch (e: Exception) {
            Log.e("xdarkify_ReminderWorker", "Error during work execution: ${e.localizedMessage}")
            return@withContext Result.failure()
        }
    }

    // Function to create and display a notification
    private suspend fun createNotification(notificationTime: Long) = withContext(Dispatchers.Default) {
        Log.d("xdarkify_ReminderWorker", "Creating notification")
        val notificationManager = NotificationManagerCompat.from(appContext)

        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // makes a tap open MainActivity in a fresh task.
        val intent = Intent(appContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The value is taken when the intent is built, which is when the notification is
            // posted, not when it is tapped.
            putExtra("xdarkify_notification_interaction_time", System.currentTimeMillis())
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
        // extras of the previous pending intent rather than creating a second one.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Get the next unused title, description, and image indices
        val (titleIndex, descIndex, imageIndex) = getNextUnusedIndices()
        // The image is taken by position from the map's values, so imageIndex depends on the map's
        // iteration order, and the success log reads the key at that same position.
        val imageResId = Constants.NOTIFICATION_IMAGES.values.elementAt(imageIndex)

        // Decode the image resource into a bitmap
        val bitmap = BitmapFactory.decodeResource(appContext.resources, imageResId)

        // This id must match the id of the channel created below, or on Android 8 and later the
        // notification goes to a channel that does not exist.
        val builder = NotificationCompat.Builder(appContext, "xdarkify_daily_reminder_channel")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setLargeIcon(bitmap)
            .setContentTitle(Constants.NOTIFICATION_TITLES[titleIndex])
            .setContentText(Constants.NOTIFICATION_DESCRIPTIONS[descIndex])
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap) // Show the image
                    .setBigContentTitle(Constants.NOTIFICATION_TITLES[titleIndex])
                    .setSummaryText(Constants.NOTIFICATION_DESCRIPTIONS[descIndex])
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // Create or update the notification channel
        val channel = NotificationChannel(
            "xdarkify_daily_reminder_channel",
            "xdarkify_Daily_Reminder_Notifications",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "xdarkify_Channel_for_daily_reminder_notifications"
        }

        // Creating a channel that already exists is allowed and does not reset importance the user
        // changed, so calling this on every run does not override user settings.
        notificationManager.createNotificationChannel(channel)

        try {
            // Reusing one notification id means each reminder replaces the previous one still
            // shown; a SecurityException is logged instead of propagating, so doWork still returns
            // success.
            @Suppress("MissingPermission")
            notificationManager.notify(Constants.NOTIFICATION_ID, builder.build())
            Log.d(
                "xdarkify_ReminderWorker",
                "Notification displayed at time: $notificationTime with title: ${Constants.NOTIFICATION_TITLES[titleIndex]} and image: ${Constants.NOTIFICATION_IMAGES.keys.elementAt(imageIndex)}"
            )
        } catch (e: SecurityException) {
            Log.e("xdarkify_ReminderWorker", "SecurityException: ${e.localizedMessage}")
        }
    }

    // Function to schedule the next notification
    private fun scheduleNextNotification(baseTime: Long) {
        val workManager = WorkManager.getInstance(appContext)
        // Moves the base time forward in whole days to the first slot after now.
        var nextTriggerTime = calculateNextNotificationTime(baseTime)
        // Computed after the trigger time, so it is positive unless the clock passed the trigger
        // in between.
        val delay = nextTriggerTime - System.currentTimeMillis()

        val builder = OneTimeWorkRequest.Builder(ReminderWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)

        // The chosen trigger time travels to the next run as input, which is how doWork tells
        // whether it ran early.
        val inputData = Data.Builder()
            .putLong("xdarkify_notification_time", nextTriggerTime)
            .build()

        // CONNECTED holds the run until some network is up, while isInternetAvailable further
        // requires Wi-Fi or cellular transport.
        val workRequest = builder
            .setInputData(inputData)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED) // Ensure internet connection
                    .build()
            )
            .build()

        // REPLACE cancels any pending request under this name, so repeated scheduling never stacks
        // several daily reminders.
        workManager.enqueueUniqueWork(
            "xdarkify_daily_reminder_work",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
        Log.d("xdarkify_ReminderWorker", "Scheduling next notification. Current time: ${System.currentTimeMillis()}, Next notification time: $nextTriggerTime")
    }

    // Function to calculate the next notification time
    private fun calculateNextNotificationTime(baseTime: Long): Long {
        val currentTime = System.currentTimeMillis()
        // Example: a base 36 hours ago becomes 12 hours ago after one day is added, then 12 hours
        // ahead, so base plus 48 hours is returned. A base exactly equal to now still gets one day
        // added because the loop uses <=.
        var nextTriggerTime = baseTime

        // Ensure the next trigger time is in the future
        while (nextTriggerTime <= currentTime) {
            nextTriggerTime += TimeUnit.DAYS.toMillis(1)
        }

        return nextTriggerTime
    }

    // Function to get the next unused title, description, and image indices
    private fun getNextUnusedIndices(): Triple<Int, Int, Int> {
        // Indices are kept as strings because SharedPreferences only stores string sets. The copy
        // is needed because the set returned by getStringSet must not be modified.
        val usedIndices = prefs.getStringSet("xdarkify_UsedIndices", mutableSetOf())?.toMutableSet() ?: mutableSetOf()

        // Get available indices that haven't been used yet
        val availableIndices = Constants.NOTIFICATION_TITLES.indices.toSet()
        // The pool for descriptions and images is also the range of title indices. Example: 5
        // titles with {"0","3"} stored leaves {1,2,4}.
        var availableIndicesSet = availableIndices - usedIndices.map { it.toInt() }.toSet()

        // Randomly select indices for title, description, and image
        val titleIndex = getRandomAvailableIndex(availableIndicesSet, availableIndices)
        // Removing each pick keeps the three indices distinct while at least three remain; after
        // that, picks fall back to all indices and may repeat.
        availableIndicesSet = availableIndicesSet - titleIndex
        val descIndex = getRandomAvailableIndex(availableIndicesSet, availableIndices)
        availableIndicesSet = availableIndicesSet - descIndex
        val imageIndex = getRandomAvailableIndex(availableIndicesSet, availableIndices)

        // Update the used indices in SharedPreferences
        usedIndices.add(titleIndex.toString())
        usedIndices.add(descIndex.toString())
        usedIndices.add(imageIndex.toString())
        // Every pick, including fallback repeats, is added, and the set is never cleared here, so
        // once every index is used all later picks come from the full range. apply() writes
        // asynchronously.
        prefs.edit().putStringSet("xdarkify_UsedIndices", usedIndices).apply()

        return Triple(titleIndex, descIndex, imageIndex)
    }

    // Function to get a random available index
    private fun getRandomAvailableIndex(availableIndices: Set<Int>, allIndices: Set<Int>): Int {
        return if (availableIndices.isEmpty()) {
            allIndices.random() // If no indices are available, choose from all indices
        } else {
            availableIndices.random() // Otherwise, choose from available indices
        }
    }

    // Function to check for internet connectivity
    private fun isInternetAvailable(): Boolean {
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both no active network and missing capabilities count as offline.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        // Only Wi-Fi and cellular count; for example, an Ethernet-only connection returns false
        // and makes doWork retry.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }
}
