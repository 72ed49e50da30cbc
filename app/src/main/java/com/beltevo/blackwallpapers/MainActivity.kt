/*
 * Hosts the Compose wallpaper UI and ties together ad consent, interstitial and app-open ads, and
 * a daily reminder notification. onCreate sets the content and starts consent gathering, whose
 * callback initialises ads and sets the flags that onResume checks. It then handles any
 * reminder-tap extra and the notification permission. Permission results and reminder taps both
 * lead to scheduleNextNotification, which replaces one unique WorkManager job and stores its
 * target time in the xdarkify_NotificationPrefs preferences. scheduleInitialNotification reads
 * that stored time to avoid rescheduling, and cancelAllNotifications clears both the job and the
 * stored time.
 */
package com.beltevo.blackwallpapers

import android.Manifest
import android.app.AlertDialog
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.beltevo.blackwallpapers.admob.AdmobHelper
import com.beltevo.blackwallpapers.admob.AppOpenAdManager
import com.beltevo.blackwallpapers.admob.ConsentManager
import com.beltevo.blackwallpapers.ext.openAppNotificationSettings
import com.beltevo.blackwallpapers.ui.WallpaperApp
import com.beltevo.blackwallpapers.ui.theme.WallpaperAppTheme
import com.beltevo.blackwallpapers.util.ReminderWorker
import com.beltevo.blackwallpapers.viewmodel.MainModel
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * Set once the consent callback runs; until then onResume shows no app-open ad.
     */
    private var consentResolved = false

    private lateinit var prefs: SharedPreferences

    /**
     * Becomes true 500 ms after consent resolves, when ads may be requested or no consent form is
     * available; it gates app-open ads in onResume.
     */
    internal var allowAppOpenAd = false

    internal val vm: MainModel by viewModels()

    /**
     * Holds the consent result and is written only in the consent callback.
     */
    private var canRequestAds = false

    /**
     * Registered as a field initialiser because activity result launchers must be registered
     * before the activity is started. A grant stores the enabled flag and schedules a reminder; a
     * denial stores false and queues the rationale dialog again.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            Log.d("xdarkify_MainActivity", "Notification permission granted")
            prefs.edit().putBoolean("xdarkify_NotificationsEnabled", true).apply()
            scheduleInitialNotification()
        } else {
            Log.d("xdarkify_MainActivity", "Notification permission denied")
            prefs.edit().putBoolean("xdarkify_NotificationsEnabled", false).apply()
            // Show a rationale dialog to explain why the permission is needed
           showNotificationPermissionRationale()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // prefs must be assigned before anything below reads it, including the permission check
        // and reminder-tap handling, since the lateinit field throws if read earlier.
        prefs = getSharedPreferences("xdarkify_NotificationPrefs", MODE_PRIVATE)

        setContent {
            WallpaperAppTheme {
                WallpaperApp(vm)
            }
        }

        ConsentManager.gatherConsent(
            activity = this,
            isUnderAge = false,
            callback = object : ConsentManager.Callback {
            override fun onFinished(canRequest: Boolean, error: Throwable?) {
                consentResolved = true
                canRequestAds = canRequest

                // The delay runs on lifecycleScope, so this work is dropped if the activity is
                // destroyed first; failures during ad setup are logged rather than rethrown.
                lifecycleScope.launch {
                    kotlinx.coroutines.delay(500)
                    try {
                        // The SDK starts and an interstitial is requested only when consent lets
                        // ads be requested.
                        if (canRequest) {
                            MobileAds.initialize(this@MainActivity) { }

                            val interstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
                            AdmobHelper.loadInterstitial(this@MainActivity, interstitialId)
                        }

                        val consentInfo = UserMessagingPlatform.getConsentInformation(this@MainActivity)

                        // App-open ads are allowed either when consent permits requests or when
                        // there is no form the user could answer.
                        if (canRequest || !consentInfo.isConsentFormAvailable) {
                            allowAppOpenAd = true
                        }

                    } catch (e: Exception) {
                        Log.e("AdsInit", "Ad init failed: ${e.message}")
                    }
                }
            }
        })


        // The view model outlives configuration changes, so a null value marks the first creation.
        // On a recreation such as a rotation, the stored configuration already exists and an
        // interstitial is shown instead.
        if (vm.originalConfiguration == null)
            vm.originalConfiguration = resources.configuration
        else {
            val interstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            AdmobHelper.showInterstitial(this, interstitialId)
        }

        lifecycle.addObserver(vm)

        // A launch from a reminder carries the interaction-time extra, which rebases the schedule
        // on that moment.
        handleNotificationInteraction(intent)

        checkAndRequestNotificationPermission()
    }

    // condition to track first resume after consent
    private var skipFirstResumeAfterConsent = true

    override fun onResume() {
        super.onResume()

        if (!consentResolved) return
        if (!allowAppOpenAd) return

        // The first resume that sees both flags set is consumed without an ad, so no ad appears on
        // the resume that follows consent; later resumes try to show one.
        if (skipFirstResumeAfterConsent) {
            skipFirstResumeAfterConsent = false
            return
        }

        if (!isFinishing &&
            !isDestroyed &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            try {
                if (allowAppOpenAd) {
                    val appOpenId = "YOUR_APP_OPEN_AD_UNIT_ID"
                    AppOpenAdManager().showAdIfAvailable(this, appOpenId)
                }
            } catch (e: Exception) {
                Log.e("AppOpenAd", "Failed to show App-Open ad: ${e.message}")
            }
        }
    }


    /**
     * Handles reminder taps that arrive while this activity instance is reused.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationInteraction(intent)
    }

    private fun checkAndRequestNotificationPermission() {
        lifecycleScope.launch {
            // POST_NOTIFICATIONS is a runtime permission only from API 33; older versions need no
            // request, so notifications are enabled and scheduled straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                when {
                    ContextCompat.checkSelfPermission(
                        this@MainActivity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED -> {
                        Log.d("xdarkify_MainActivity", "Notification permission already granted")
                        prefs.edit().putBoolean("xdarkify_NotificationsEnabled", true).apply()
                        scheduleInitialNotification()
                    }

                    else -> {
                        // Show a rationale dialog to explain why the permission is needed
                        showNotificationPermissionRationale()

                    }
                }
            } else {
                prefs.edit().putBoolean("xdarkify_NotificationsEnabled", true).apply()
                scheduleInitialNotification()
            }
        }
    }

    /**
     * Waits 20 seconds before showing the dialog, and the dialog is skipped if the activity is
     * destroyed during the wait. It cannot be cancelled by tapping outside, so the user must
     * choose request, later or settings.
     */
    private fun showNotificationPermissionRationale() {
        lifecycleScope.launch {
            kotlinx.coroutines.delay(20000)
            AlertDialog.Builder(this@MainActivity)
                .setTitle("Stay in the Loop! \uD83C\uDFA8")
                .setMessage("Hey style enthusiast! \uD83D\uDC4B Enable notifications to never miss out on our daily dose of fresh, stunning wallpapers. We'll only use this to send you daily reminders about new wallpapers. Your data won't be stored or used for any other purpose. Let your phone be as dynamic as you are!")
                .setPositiveButton("Let's Do It! \uD83D\uDE80") { _, _ ->
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
                .setNegativeButton("Maybe Later \uD83E\uDD14") { dialog, _ ->
                    dialog.dismiss()
                }
                .setNeutralButton("Open Settings \u2699\uFE0F") { _, _ ->
                    openAppSettings()
                }
                .setCancelable(false)
                .show()
        }
    }

    private fun openAppSettings() = openAppNotificationSettings()

    private fun handleNotificationInteraction(intent: Intent?) {
        // A missing extra and a null intent both give -1, meaning the launch did not come from a
        // reminder.
        val notificationTime = intent?.getLongExtra("xdarkify_notification_interaction_time", -1L) ?: -1L
        Log.d("xdarkify_MainActivity", "Notification interaction detected at time: $notificationTime")
        if (notificationTime != -1L) {
            scheduleNextNotification(notificationTime)
        }
    }

    private fun scheduleInitialNotification() {
        // Schedules only when notifications are enabled and no target time is stored. Starting
        // from the current time, the first reminder lands one day later, because
        // calculateNextNotificationTime pushes a base equal to now forward by a day.
        if (!prefs.getBoolean("xdarkify_NotificationsEnabled", false)) {
            Log.d("xdarkify_MainActivity", "Notifications are disabled, not scheduling")
            return
        }
        val lastScheduledTime = prefs.getLong("xdarkify_LastScheduledTime", -1L)
        if (lastScheduledTime == -1L) {
            val currentTime = System.currentTimeMillis()
            scheduleNextNotification(currentTime)
        } else {
            Log.d("xdarkify_MainActivity", "Notification already scheduled, not rescheduling")
        }
    }

    private fun scheduleNextNotification(baseTime: Long) {
        Log.d("xdarkify_MainActivity", "Scheduling next notification")
        val workManager = WorkManager.getInstance(applicationContext)

        val notificationTime = calculateNextNotificationTime(baseTime)
        // Keeps the delay from going negative if the clock passes the target between the two
        // reads.
        val delay = (notificationTime - System.currentTimeMillis()).coerceAtLeast(0)

        // The worker runs only with a network connection, so the reminder can fire later than its
        // target time.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Cancel any existing work before scheduling new work
        cancelAllNotifications()

        val workRequest = OneTimeWorkRequestBuilder<ReminderWorker>()
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf("xdarkify_notification_time" to notificationTime))
            .setConstraints(constraints)
            .build()

        // REPLACE keeps at most one pending reminder under this name.
        workManager.enqueueUniqueWork(
            "xdarkify_daily_reminder_work",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )

        // Written after cancelAllNotifications, which removes this key; storing it before that
        // call would erase it.
        prefs.edit().putLong("xdarkify_LastScheduledTime", notificationTime).apply()
        Log.d("xdarkify_MainActivity", "Next notification scheduled for: ${toFormattedDateTime(notificationTime)}")
    }

    /**
     * Steps forward in whole days until the time is strictly after now. For example, a base 30
     * hours ago becomes 6 hours ago, then 18 hours ahead. A base already in the future is returned
     * unchanged.
     */
    private fun calculateNextNotificationTime(baseTime: Long): Long {
        var nextTime = baseTime
        val currentTime = System.currentTimeMillis()
        while (nextTime <= currentTime) {
            nextTime += TimeUnit.DAYS.toMillis(1)
        }
        return nextTime
    }

    /**
     * Clearing the stored time lets a later scheduleInitialNotification call schedule a reminder
     * again.
     */
    fun cancelAllNotifications() {
        WorkManager.getInstance(applicationContext).cancelUniqueWork("xdarkify_daily_reminder_work")
        prefs.edit().remove("xdarkify_LastScheduledTime").apply() // Clear stored last scheduled time
        Log.d("xdarkify_MainActivity", "All notifications cancelled")
    }

}
