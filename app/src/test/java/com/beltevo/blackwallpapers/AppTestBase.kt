/*
 * A shared Robolectric harness for the app tests. The Compose rule owns no activity, so the
 * scenarios each test launches attach to it. Before every test it resets WorkManager, the consent
 * stub, FileProvider's root cache and the notification permission. Helpers cover launching, string
 * lookup, waiting with timeouts, and two matchers that tell grid cells from heart buttons inside
 * the scrolling grid.
 */
package com.beltevo.blackwallpapers

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.beltevo.blackwallpapers.ext.awaitQuery
import com.beltevo.blackwallpapers.db.DatabaseHolder
import com.beltevo.blackwallpapers.util.Preferences
import com.google.android.ump.StubConsentInformation
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Runs the app as a user does, from MainActivity, with Robolectric playing Android's part. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUpHost() {
        // The synchronous executor runs enqueued work on the calling thread, so worker results can
        // be polled with no background threads to wait on.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The stub's state is static, so without this one test's consent status would carry into
        // the next.
        StubConsentInformation.reset()
        // FileProvider keeps each authority's roots for the process; each test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // POST_NOTIFICATIONS is granted, so the app sees the permission as held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Starts MainActivity behind the splash, which this build holds (see SplashTest). */
    fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> {
        // This clears the flag that keeps the splash up.
        Preferences.setBoolean("AppJustStarted", false)
        // Waiting until Compose is idle lets the first composition finish before the test queries
        // nodes.
        return ActivityScenario.launch<MainActivity>(intent).also { compose.waitForIdle() }
    }

    fun text(id: Int) = app.getString(id)

    fun waitForText(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Inside the scrolling grid, a clickable node with no role is a cell and a node with the
     * Button role is a heart. Role alone tells them apart.
     */
    val gridCell = hasAnyAncestor(hasScrollAction()) and hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)
    val heart = hasAnyAncestor(hasScrollAction()) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    /**
     * At least three hearts means there are cells at indexes 0 to 2 for the tests to tap.
     */
    fun waitForGrid() = compose.waitUntil(10_000) { compose.onAllNodes(heart).fetchSemanticsNodes().size >= 3 }

    fun isFavorite(id: Int) = awaitQuery { DatabaseHolder.database.favoritesDao().exists(id) }

    fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    fun openDrawerAndTap(label: String) {
        // The swipe runs from two pixels inside the left edge to the right edge, opening the
        // drawer by gesture.
        compose.onRoot().performTouchInput { swipeRight(startX = left + 2f, endX = right) }
        compose.waitForIdle()
        compose.onNode(hasText(label) and hasClickAction()).performClick()
        compose.waitForIdle()
    }
}
