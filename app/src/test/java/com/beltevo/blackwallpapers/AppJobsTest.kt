/*
 * Robolectric end-to-end tests that start MainActivity through AppTestBase and drive the Compose
 * UI as a user would. They cover the splash, the wallpaper grid with likes and preview,
 * pull-to-refresh, sharing, favorites, applying and saving, the drawer entries, the exit dialog,
 * consent, the rating prompt, the promo banner and app-open ads. Nodes are found by text, by
 * content description or by the grid matchers from the base class. Outcomes are checked through
 * started intents, toasts, logs, WorkManager state, the database and the recording wallpaper
 * shadow.
 */
package com.beltevo.blackwallpapers

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.beltevo.blackwallpapers.db.DatabaseHolder
import com.beltevo.blackwallpapers.ext.awaitQuery
import com.beltevo.blackwallpapers.db.PromoApp
import com.beltevo.blackwallpapers.util.Preferences
import com.beltevo.blackwallpapers.util.WallpaperWorker
import com.google.android.ump.ConsentInformation
import com.google.android.ump.StubConsentInformation
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * WallpaperManager calls go to the recording shadow, so the test can see which screens were set.
 */
@Config(shadows = [RecordingWallpaperManager::class])
class AppJobsTest : AppTestBase() {

    private fun ActivityScenario<MainActivity>.activity(): MainActivity {
        lateinit var activity: MainActivity
        // onActivity runs its block synchronously on the main thread, so the lateinit is set
        // before it is returned.
        onActivity { activity = it }
        return activity
    }

    /**
     * Each call takes one intent off the list of activities the app started, so every tap's intent
     * is read once.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun startHoldsTheSplash() {
        assertNotNull(DatabaseHolder.database)
        assertTrue(Preferences.getBoolean("AppJustStarted", false))
        // The activity is launched directly rather than through launch(), which would clear
        // AppJustStarted. With the flag still true, the splash is expected to stay up even after
        // six seconds on the clock.
        ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(6_000)
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        compose.onAllNodesWithText(text(R.string.app_name)).assertCountEquals(0)
    }

    @Test
    fun wallpapersGridLikesAndPreview() {
        val activity = launch().activity()
        waitForGrid()
        assertEquals(978, activity.vm.wallpapers.size)
        compose.onAllNodesWithText(text(R.string.app_name))[0].assertExists()

        val first = activity.vm.wallpapers[0]
        // The first like must reach the database. The second like brings up the rating prompt.
        compose.onAllNodes(heart)[0].performClick()
        waitUntil { isFavorite(first.id) }
        compose.onAllNodes(heart)[1].performClick()
        waitForText("Loving BlackWalls? ✨")

        // One star closes the prompt and its thank-you message without starting any activity,
        // unlike the five-star path.
        compose.onAllNodesWithContentDescription("Star 1")[0].performClick()
        waitUntil { compose.onAllNodesWithText("Loving BlackWalls? ✨").fetchSemanticsNodes().isEmpty() &&
            compose.onAllNodesWithText("Appreciate the honesty pal, give us some time! 📪").fetchSemanticsNodes().isEmpty() }
        assertNull(shadowOf(app).nextStartedActivity)
        // Tapping the third cell opens the preview, and the view model is expected to record index
        // 2.
        compose.onAllNodes(gridCell)[2].performClick()
        waitForText(text(R.string.apply))
        assertEquals(2, activity.vm.currentWallpaperIndex)
    }

    /**
     * Matches a clickable node outside any scrolling container whose bounds in the root satisfy
     * the predicate. Floating controls such as the scroll-up and menu buttons are found by where
     * they sit.
     */
    private fun onScreenButton(where: (androidx.compose.ui.geometry.Rect) -> Boolean) = compose.onNode(
        hasClickAction() and !hasAnyAncestor(hasScrollAction()) and SemanticsMatcher("on screen") { where(it.boundsInRoot) })

    @Test
    fun pullToRefreshReshufflesAndScrollUpReturnsToTop() {
        val activity = launch().activity()
        waitForGrid()
        val before = activity.vm.wallpapers
        // A downward swipe on the grid triggers a refresh. The wait uses list equality, so the
        // reshuffle counts only once the order differs from before.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        waitUntil { activity.vm.wallpapers != before }

        // Three upward swipes scroll far enough for the scroll-up button to appear. It is the
        // free-floating clickable in the lower right, with top beyond 500 and left beyond 250.
        compose.onNode(hasScrollAction()).performTouchInput { repeat(3) { swipeUp() } }
        val scrollUp = onScreenButton { it.top > 500 && it.left > 250 }
        scrollUp.performClick()
        // assertDoesNotExist throws while the button remains, so it is wrapped in runCatching. The
        // wait ends once the grid is present and the button has gone.
        waitUntil { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() &&
            runCatching { scrollUp.assertDoesNotExist() }.isSuccess }
    }

    @Test
    fun topBarShareSharesAWallpaper() {
        launch()
        waitForGrid()
        // The top bar's share icon is found by its content description as given.
        compose.onNodeWithContentDescription("Localized description").performClick()
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared image must travel as a content URI inside the chooser's wrapped intent.
        assertEquals("content", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }

    /** Likes the first wallpaper, then opens the favorites page from the drawer. */
    private fun openFavoritesWithOneLiked() {
        val activity = launch().activity()
        waitForGrid()
        compose.onAllNodes(heart)[0].performClick()
        // The wait is on the view model, which must hold the like before the page switch.
        waitUntil { activity.vm.favorites.size == 1 }
        openDrawerAndTap(text(R.string.favorites))
        // currentPage holds the page name as a string.
        waitUntil { activity.vm.currentPage == "FAVORITES" }
    }

    @Test
    fun favoritesThroughTheDrawer() {
        openFavoritesWithOneLiked()
        // Only the liked wallpaper is listed, so exactly one heart shows. Unliking it empties the
        // page.
        assertEquals(1, compose.onAllNodes(heart).fetchSemanticsNodes().size)
        compose.onAllNodes(heart)[0].performClick()
        waitForText(text(R.string.no_favorites))
    }

    @Test
    fun emptiedFavoritesPreviewNavigatesUp() {
        openFavoritesWithOneLiked()
        // Unliking from the preview while it is the only favorite empties the list. The page is
        // expected to fall back to the empty message, and the database must have dropped the row
        // too.
        compose.onAllNodes(gridCell)[0].performClick()
        waitForText(text(R.string.apply))
        compose.onNodeWithText(text(R.string.favorite)).performClick()
        waitForText(text(R.string.no_favorites))
        assertTrue(awaitQuery { DatabaseHolder.database.favoritesDao().getAll() }.isEmpty())
    }

    @Test
    fun previewAppliesSavesAndShares() {
        // The recorder is a companion map shared by all tests, so it is emptied first.
        RecordingWallpaperManager.set.clear()
        val activity = launch().activity()
        waitForGrid()
        compose.onAllNodes(gridCell)[0].performClick()
        waitForText(text(R.string.apply))

        // Apply offers the screens, and choosing Home hands the job to WallpaperWorker. The base
        // class's synchronous executor runs it, and the wait is on the worker's tag, its class
        // name.
        compose.onNodeWithText(text(R.string.apply)).performClick()
        compose.onNodeWithText(text(R.string.home)).performClick()
        waitUntil {
            WorkManager.getInstance(app).getWorkInfosByTag(WallpaperWorker::class.java.name).get()
                .any { it.state == WorkInfo.State.SUCCEEDED }
        }
        // Only the system flag was set, so the lock screen was not touched.
        assertEquals(setOf(WallpaperManager.FLAG_SYSTEM), RecordingWallpaperManager.set.keys)

        // The closed drawer holds a Share entry too, off screen.
        compose.onNode(hasText(text(R.string.share)) and SemanticsMatcher("on screen") { it.boundsInRoot.left >= 0 }).performClick()
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // The authority is the app's FileProvider, applicationId plus ".provider".
        assertEquals("${BuildConfig.APPLICATION_ID}.provider", stream.authority)
        compose.onNodeWithText(text(R.string.save)).performClick()
        // Save starts a document picker for a result. The test answers it with a temp file's URI,
        // as if the user had picked that file.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        val file = File.createTempFile("saved", ".jpg")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The test idles before reading the file back.
        compose.waitForIdle()
        val bytes = file.readBytes()
        // The file must begin with the JPEG start-of-image marker.
        assertTrue(bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        // Full quality: the first quantisation table holds only ones.
        val dqt = (0 until bytes.size - 1).first { bytes[it] == 0xFF.toByte() && bytes[it + 1] == 0xDB.toByte() }
        // The offsets skip the two marker bytes, the two length bytes and the precision/id byte,
        // so all 64 table entries are checked.
        assertTrue((dqt + 5 until dqt + 69).all { bytes[it] == 1.toByte() })

        // Back leaves the preview for the grid, where the app name shows again.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { compose.onAllNodesWithText(text(R.string.apply)).fetchSemanticsNodes().isEmpty() }
        compose.onAllNodesWithText(text(R.string.app_name))[0].assertExists()

    }

    @Test
    fun drawerEntriesDoTheirJobs() {
        launch()
        waitForGrid()
        // The menu button is the free-floating clickable within 60 of both the top and the left
        // edge.
        onScreenButton { it.left >= 0 && it.left < 60 && it.top < 60 }.performClick()
        compose.onNode(hasText(text(R.string.notifications)) and hasClickAction()).performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().action)
        compose.onNode(hasText(text(R.string.share)) and hasClickAction()).performClick()
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().action)
        compose.onNode(hasText(text(R.string.rate)) and hasClickAction()).performClick()
        // Rate goes straight to the market URI for this package.
        assertEquals("market://details?id=${BuildConfig.APPLICATION_ID}", nextStarted().dataString)
        compose.onNode(hasText(text(R.string.privacy_policy)) and hasClickAction()).performClick()
        assertEquals(text(R.string.privacy_policy_url), nextStarted().dataString)
        compose.onNode(hasText(text(R.string.consent)) and hasClickAction()).performClick()
        // With the stub's status after reset, the consent entry only shows the not-required toast.
        assertEquals(text(R.string.consent_not_required), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backTogglesTheExitDialog() {
        val scenario = launch()
        val activity = scenario.activity()
        waitForGrid()
        // The first back shows the quit dialog and No closes it. The second back followed by Yes
        // finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText(text(R.string.text_quit))
        compose.onNodeWithText(text(R.string.no)).performClick()
        compose.onAllNodesWithText(text(R.string.text_quit)).assertCountEquals(0)
        activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText(text(R.string.yes)).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun requiredConsentShowsTheDialogUntilAccepted() {
        // The status is set before launch, so the app's consent query sees REQUIRED and shows its
        // dialog.
        StubConsentInformation.consentStatus = ConsentInformation.ConsentStatus.REQUIRED
        ShadowLog.clear()
        launch()
        waitForText(text(R.string.accept))
        compose.onNodeWithText(text(R.string.accept)).performClick()
        compose.onAllNodesWithText(text(R.string.accept)).assertCountEquals(0)
        // 3 is the obtained status in the numbering Consent.getConsentStatus passes on.
        assertEquals(3, Preferences.getConsentStatus())
        // Consent does not let ads be requested, so no interstitial is asked for.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // The half second of main-looper time gives any ad request a chance to log under
        // AdmobHelper.
        assertTrue(ShadowLog.getLogsForTag("AdmobHelper").isEmpty())
    }

    @Test
    fun rateUsStarOpensTheStoreAndCloses() {
        launch()
        waitForGrid()
        // Two likes bring up the prompt. Five stars must close it and its thank-you message, then
        // open the store page.
        compose.onAllNodes(heart)[0].performClick()
        compose.onAllNodes(heart)[1].performClick()
        waitForText("Loving BlackWalls? ✨")
        compose.onAllNodesWithContentDescription("Star 5")[0].performClick()
        waitUntil { compose.onAllNodesWithText("Loving BlackWalls? ✨").fetchSemanticsNodes().isEmpty() &&
            compose.onAllNodesWithText("You slayed that 5-star rating! 🔥").fetchSemanticsNodes().isEmpty() }
        assertEquals("market://details?id=${BuildConfig.APPLICATION_ID}", nextStarted().dataString)
    }

    @Test
    fun promoBannerFlipsOpensAndDismisses() {
        launch()
        waitForGrid()
        // The banner first shows Rosely, and after six seconds on the clock it flips to Coolify.
        compose.onAllNodesWithText("Rosely 🌸")[0].assertExists()
        compose.mainClock.advanceTimeBy(6_000)
        waitForText("Coolify ✨ Aesthetic Wallpapers")
        compose.onAllNodes(hasText("Coolify ✨ Aesthetic Wallpapers"))[0].assertExists()
        // A throwaway PromoApp with empty fields yields ctaOptions, the labels the action button
        // may carry.
        val ctaOptions = PromoApp("", 0, "", "", "").ctaOptions
        val action = SemanticsMatcher("promo action") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text in ctaOptions } == true
        }
        // The last matching action node is clicked, and its store link is expected to be the
        // second promo app's.
        compose.onAllNodes(action and hasClickAction()).onLast().performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promoapp.second", nextStarted().dataString)
        // The second node described as Dismiss is clicked, after which neither app's name may
        // remain.
        compose.onAllNodesWithContentDescription("Dismiss")[1].performClick()
        compose.onAllNodesWithText("Rosely 🌸").assertCountEquals(0)
        compose.onAllNodesWithText("Coolify ✨ Aesthetic Wallpapers").assertCountEquals(0)
    }

    @Test
    fun appOpenAdIsAskedForOnALaterReturn() {
        val scenario = launch()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // Logs from startup are cleared, so only loads asked for after the returns count.
        ShadowLog.clear()
        // Two trips to CREATED and back to RESUMED count as later returns. Under Robolectric the
        // load fails, and its failure log is the proof that a load was requested.
        repeat(2) {
            scenario.moveToState(Lifecycle.State.CREATED)
            scenario.moveToState(Lifecycle.State.RESUMED)
        }
        assertTrue(ShadowLog.getLogsForTag("AppOpenAdManager").any { "App-open ad failed to load" in it.msg })
    }
}
