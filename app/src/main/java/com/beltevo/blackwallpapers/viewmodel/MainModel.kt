/*
 * Holds the main screen's state as Compose snapshot state, so composables that read these
 * properties recompose when they change. The wallpaper list is built from an id range and
 * shuffled, and favorites are loaded from the favorites table and kept in step with it inside
 * query blocks. The index setters clamp against the current lists, so the lists should be fetched
 * first. As a lifecycle observer, the model also turns back presses into the showExit flag.
 */
package com.beltevo.blackwallpapers.viewmodel

import android.content.Context
import android.content.res.Configuration
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.beltevo.blackwallpapers.MainActivity
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.constants.WallpapersRange
import com.beltevo.blackwallpapers.db.DatabaseHolder
import com.beltevo.blackwallpapers.db.obj.Wallpaper
import com.beltevo.blackwallpapers.ext.getWallpaperId
import com.beltevo.blackwallpapers.ext.query
import com.beltevo.blackwallpapers.util.Preferences

class MainModel : ViewModel(), DefaultLifecycleObserver {
	var wallpapers by mutableStateOf(listOf<Wallpaper>())
		private set
	val favorites: SnapshotStateList<Wallpaper> = mutableStateListOf()
	var currentWallpaperIndex by mutableStateOf(0)
		private set
	var currentFavoriteIndex by mutableStateOf(0)
		private set
	var titleResource by mutableStateOf(R.string.app_name)
	
	var originalConfiguration: Configuration? = null
	// Toggled on each back press
	var showExit by mutableStateOf(false)
	var consentStatus by mutableStateOf(Preferences.getConsentStatus())
	var promoDismissed by mutableStateOf(false)
		private set
	
	var currentPage by mutableStateOf("WALLPAPERS")
	val pagesWithTopBar = listOf("WALLPAPERS", "FAVORITES")
	
	fun fetchWallpapers(context: Context) {
		val wallpaperList = mutableListOf<Wallpaper>()
		// Both ends are included, so the list holds LAST - FIRST + 1 wallpapers.
		for (index in WallpapersRange.FIRST..WallpapersRange.LAST) {
			val wallpaperId = getWallpaperId(context, index)
			val wallpaper = Wallpaper(wallpaperId)
			wallpaperList.add(wallpaper)
		}
		wallpapers = wallpaperList.shuffled()
	}
	
	fun fetchFavorites() {
		// Results are appended without clearing, so this should run once while the list is still
		// empty.
		query { favorites.addAll(DatabaseHolder.database.favoritesDao().getAll()) }
	}
	
	fun shuffleWallpapers() {
		wallpapers = wallpapers.shuffled()
	}
	
	/**
	 * The liked flag is the state before the toggle: true removes the wallpaper, and false adds
	 * it.
	 */
	fun likeWallpaper(wallpaper: Wallpaper, liked: Boolean) {
		query {
			if (liked) {
				DatabaseHolder.database.favoritesDao().delete(wallpaper)
				favorites.remove(wallpaper)
			} else {
				DatabaseHolder.database.favoritesDao().insertAll(wallpaper)
				favorites.add(wallpaper)
			}
		}
	}
	
	fun updateCurrentWallpaperIndex(index: Int) {
		// Only the upper end is clamped. With 10 wallpapers, 15 becomes 9. With an empty list,
		// lastIndex is -1, so the result is -1.
		currentWallpaperIndex = index.coerceAtMost(wallpapers.lastIndex)
	}
	
	fun updateCurrentFavoriteIndex(index: Int) {
		currentFavoriteIndex = index.coerceAtMost(favorites.lastIndex)
	}
	
	fun dismissPromo() {
		promoDismissed = true
	}
	
	/**
	 * The cast requires the owner to be MainActivity. Passing the owner ties the callback to its
	 * lifecycle.
	 */
	override fun onCreate(owner: LifecycleOwner) {
		(owner as MainActivity).onBackPressedDispatcher.addCallback(
			owner,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					showExit = !showExit
				}
			})
	}
}
