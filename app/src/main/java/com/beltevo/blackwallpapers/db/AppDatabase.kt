/*
 * Room database, schema version 1, holding one favorites table of Wallpaper rows, reached through
 * FavoritesDao.
 */
package com.beltevo.blackwallpapers.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.beltevo.blackwallpapers.db.dao.FavoritesDao
import com.beltevo.blackwallpapers.db.obj.Wallpaper

@Database(entities = [Wallpaper::class], version = 1)
abstract class AppDatabase: RoomDatabase() {
    abstract fun favoritesDao(): FavoritesDao
}
