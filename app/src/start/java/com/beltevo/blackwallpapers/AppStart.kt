package com.beltevo.blackwallpapers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/**
 * The start (`mvn -Pstart test`): plays Android's part under Robolectric, the host here. The
 * manifest's application is made by Robolectric; this starts its startup provider and then the
 * launcher activity, lets it settle, prints the texts on screen and saves the window as
 * target/start.png. It asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Frames run only as the clock is moved on: the splash's progress bar animates forever.
        ShadowChoreographer.setPaused(true)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${BuildConfig.APPLICATION_ID}.androidx-startup")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

        val window = activity.window.decorView
        composeRoots(window).forEach { root -> texts(root.semanticsOwner.unmergedRootSemanticsNode).forEach(::println) }
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved the window as target/start.png")
    }

    private fun composeRoots(view: View): List<ViewRootForTest> =
        (if (view is ViewRootForTest) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeRoots(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)
}
