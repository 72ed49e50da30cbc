/*
 * Tests the daily reminder under Robolectric. Launching the app or tapping a notification
 * schedules unique work. Running the worker directly either posts notification 1001 or enqueues
 * itself again. A boot broadcast reschedules only when a stored flag is set. State is shared
 * through the reminder SharedPreferences file, the WorkManager unique-work queue and the shadow
 * NotificationManager, and each test reads them back after acting. Wi-Fi is connected before every
 * test, so the worker's network check passes unless a test replaces it.
 */
package com.beltevo.blackwallpapers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.beltevo.blackwallpapers.util.ReminderWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

class ReminderTest : AppTestBase() {
    private val day = TimeUnit.DAYS.toMillis(1)
    /**
     * A getter, so the preferences file is looked up again on each use rather than once when the
     * test object is built.
     */
    private val prefs get() = app.getSharedPreferences("xdarkify_NotificationPrefs", Context.MODE_PRIVATE)
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Blocks on the future for every WorkInfo under the reminder's unique name; tests call
     * single() on it, so a missing or duplicate entry fails them.
     */
    private fun reminders() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("xdarkify_daily_reminder_work").get()

    /**
     * Gives the active network only the listed transport types, so a test chooses which kinds of
     * connection the worker sees.
     */
    private fun connect(vararg transports: Int) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Calls doWork directly, skipping WorkManager's delay and constraints; the input value is the
     * moment the reminder targets.
     */
    private fun runReminder(time: Long): ListenableWorker.Result = runBlocking {
        TestListenableWorkerBuilder<ReminderWorker>(app)
            .setInputData(workDataOf("xdarkify_notification_time" to time)).build().doWork()
    }

    @Before
    fun wifi() = connect(NetworkCapabilities.TRANSPORT_WIFI)

    @Test
    fun grantedPermissionSchedulesTheReminderADayAhead() {
        val now = System.currentTimeMillis()
        launch()
        val work = reminders().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // The delay must fall in the last minute before one full day, which leaves slack for the
        // time spent between taking now and scheduling.
        assertTrue(work.initialDelayMillis in day - 60_000..day)
        assertTrue(prefs.getLong("xdarkify_LastScheduledTime", -1) - now in day..day + 60_000)
    }

    @Test
    fun notificationTapReschedulesFromTheTapKeepingItsTimeOfDay() {
        val tap = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(36)
        launch(Intent(app, MainActivity::class.java).putExtra("xdarkify_notification_interaction_time", tap))
        // The tap was 36 hours ago: tap plus one day is 12 hours in the past, so tap plus two
        // days, 12 hours from now, is the first future moment at the tap's clock time.
        assertEquals(tap + 2 * day, prefs.getLong("xdarkify_LastScheduledTime", -1))
        assertEquals(WorkInfo.State.ENQUEUED, reminders().single().state)
    }

    @Test
    fun dueReminderPostsTheNotificationAndEnqueuesTheNext() {
        assertEquals(ListenableWorker.Result.success(), runReminder(System.currentTimeMillis() - 1_000))
        val notification = notifications.getNotification(1001)
        assertNotNull(notification)
        // One due run is expected to record three used indices.
        assertEquals(3, prefs.getStringSet("xdarkify_UsedIndices", null)!!.size)
        val next = reminders().single()
        assertTrue(next.initialDelayMillis in day - 60_000..day)
    }

    @Test
    fun earlyReminderOnlyEnqueuesItselfAgain() {
        val target = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(3)
        assertEquals(ListenableWorker.Result.success(), runReminder(target))
        assertNull(notifications.getNotification(1001))
        // The target is 3 hours away, so the re-enqueued work waits about those 3 hours instead of
        // a day.
        assertTrue(reminders().single().initialDelayMillis in TimeUnit.HOURS.toMillis(3) - 60_000..TimeUnit.HOURS.toMillis(3))
    }

    @Test
    fun reminderWithoutWifiOrCellularRetries() {
        // Ethernet alone replaces the Wi-Fi set in wifi(), and the worker is expected to ask for a
        // retry without posting anything.
        connect(NetworkCapabilities.TRANSPORT_ETHERNET)
        assertEquals(ListenableWorker.Result.retry(), runReminder(System.currentTimeMillis()))
        assertNull(notifications.getNotification(1001))
    }

    @Test
    fun reminderPicksTheUnusedIndicesThenAllOfThem() {
        prefs.edit().putStringSet("xdarkify_UsedIndices", (0..10).map { it.toString() }.toSet()).commit()
        runReminder(System.currentTimeMillis())
        // Indices 0 to 10 were already used, so the run is expected to add exactly 11, 12 and 13,
        // the three left unused.
        assertEquals((0..13).map { it.toString() }.toSet(), prefs.getStringSet("xdarkify_UsedIndices", null))
        // Clears the first run's notification, so the next check sees only what the second run
        // posts once every index is used.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        assertEquals(ListenableWorker.Result.success(), runReminder(System.currentTimeMillis()))
        assertNotNull(notifications.getNotification(1001))
    }

    @Test
    fun bootReschedulesOnlyWhenNotificationsAreEnabled() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Broadcast receivers run on the main looper, so it is drained before the work queue is
        // read.
        ShadowLooper.idleMainLooper()
        assertTrue(reminders().isEmpty())
        prefs.edit().putBoolean("xdarkify_NotificationsEnabled", true).commit()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        assertEquals(WorkInfo.State.ENQUEUED, reminders().single().state)
    }
}
