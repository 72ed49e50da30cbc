/*
 * Checks several app rules in isolation: promo rotation through a stored index, the interstitial
 * cooldown and its close callback when no ad is available, and the main model's index clamping and
 * favorite toggling against the database. It also checks how the wallpaper worker maps each mode
 * to screens, and that the favorites DAO rejects duplicate ids. RecordingWallpaperManager shadows
 * WallpaperManager so that the screens the worker set can be read back. Database effects land
 * later, so they are awaited with waitUntil and awaitQuery.
 */
package com.beltevo.blackwallpapers

import android.app.WallpaperManager
import android.database.sqlite.SQLiteConstraintException
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.beltevo.blackwallpapers.admob.AdmobHelper
import com.beltevo.blackwallpapers.db.DatabaseHolder
import com.beltevo.blackwallpapers.db.PromoRotator
import com.beltevo.blackwallpapers.db.obj.Wallpaper
import com.beltevo.blackwallpapers.ext.awaitQuery
import com.beltevo.blackwallpapers.ext.getWallpaperId
import com.beltevo.blackwallpapers.util.Preferences
import com.beltevo.blackwallpapers.util.WallpaperWorker
import com.beltevo.blackwallpapers.viewmodel.MainModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(shadows = [RecordingWallpaperManager::class])
class RulesTest : AppTestBase() {

    @Test
    fun promoRotatorWrapsAndClampsTheStoredIndex() {
        // With two items, three picks give 0, 1 and 0, so the index wraps after the last item.
        assertEquals(listOf(0, 1, 0), List(3) { PromoRotator.pickAndAdvance(app, 2) })
        Preferences.writeInt("promo_next_index", 7)
        // A stored 7 with five items yields 4 and then 0, so an out-of-range index is treated as
        // the last one and advances past it.
        assertEquals(4, PromoRotator.pickAndAdvance(app, 5))
        assertEquals(0, PromoRotator.pickAndAdvance(app, 5))
    }

    @Test
    fun interstitialCooldownAndNoAdPathCallBack() {
        // Reflection reaches the private timestamp; setting it 31 seconds back is expected to put
        // the last show outside the cooldown.
        val lastShown = AdmobHelper::class.java.getDeclaredField("lastInterstitialTime").apply { isAccessible = true }
        lastShown.setLong(AdmobHelper, System.currentTimeMillis() - 31_000)
        assertTrue(AdmobHelper.canShowInterstitial())
        // The first check is expected to record a new show time, so an immediate second check
        // falls inside the cooldown.
        assertFalse(AdmobHelper.canShowInterstitial())

        var closed = false
        // The close callback is expected to run even when no interstitial is shown, so the caller
        // can go on.
        AdmobHelper.showInterstitial(app, "unit") { closed = true }
        assertTrue(closed)
    }

    @Test
    fun modelClampsIndicesAndLikesAndUnlikes() {
        val model = MainModel()
        model.fetchWallpapers(app)
        // The model is expected to hold the ids for positions 1 through 978.
        assertEquals((1..978).map { getWallpaperId(app, it) }.toSet(), model.wallpapers.map { it.id }.toSet())
        model.updateCurrentWallpaperIndex(5_000)
        // 5000 is clamped to 977, the last index of 978 wallpapers.
        assertEquals(977, model.currentWallpaperIndex)

        val wallpaper = model.wallpapers[3]
        model.likeWallpaper(wallpaper, false)
        // With false the wallpaper is added to favorites and with true it is removed; both the
        // list and the database are polled because the change lands later.
        waitUntil { model.favorites.toList() == listOf(wallpaper) && isFavorite(wallpaper.id) }
        model.likeWallpaper(wallpaper, true)
        waitUntil { model.favorites.isEmpty() && !isFavorite(wallpaper.id) }
    }

    private fun applyWallpaper(mode: Int): Boolean {
        RecordingWallpaperManager.set.clear()
        val data = workDataOf("wallpaperId" to getWallpaperId(app, 1), "mode" to mode)
        val result = runBlocking { TestListenableWorkerBuilder<WallpaperWorker>(app).setInputData(data).build().doWork() }
        // A result other than success makes the cast throw and fail the test; the worker's boolean
        // output is the verdict.
        return (result as ListenableWorker.Result.Success).outputData.getBoolean("result", false)
    }

    @Test
    fun wallpaperWorkerSetsTheScreensOfItsMode() {
        // Mode 0 is expected to set both screens and mode 2 only the lock screen, while mode 5
        // sets none and gives false; the record is cleared before each run.
        assertTrue(applyWallpaper(0))
        assertEquals(setOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK), RecordingWallpaperManager.set.keys)
        assertTrue(applyWallpaper(2))
        assertEquals(setOf(WallpaperManager.FLAG_LOCK), RecordingWallpaperManager.set.keys)
        assertFalse(applyWallpaper(5))
        assertTrue(RecordingWallpaperManager.set.isEmpty())
    }

    @Test
    fun favoritesDaoExistsOnlyForStoredIds() {
        val dao = DatabaseHolder.database.favoritesDao()
        awaitQuery { dao.insertAll(Wallpaper(42)) }
        assertTrue(isFavorite(42))
        assertFalse(isFavorite(43))
        // awaitQuery hands back a null result and the query's own error.
        assertNull(awaitQuery { dao.findById(43) })
        // A second insert of id 42 is expected to raise a constraint error, so the DAO does not
        // replace a stored favorite.
        assertThrows(SQLiteConstraintException::class.java) { awaitQuery { dao.insertAll(Wallpaper(42)) } }
    }
}
