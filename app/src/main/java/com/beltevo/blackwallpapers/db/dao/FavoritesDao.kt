/*
 * Room queries over the favorites table, keyed by wallpaper id; the database builder does not
 * allow main-thread queries, so callers run these on another thread.
 */
package com.beltevo.blackwallpapers.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.beltevo.blackwallpapers.db.obj.Wallpaper

@Dao
interface FavoritesDao {
    @Query("SELECT * FROM favorites")
    fun getAll(): List<Wallpaper>

    @Query("SELECT * FROM favorites WHERE id = :id LIMIT 1")
    fun findById(id: Int): Wallpaper?

    @Query("SELECT * FROM favorites WHERE id = :id LIMIT 1")
    fun exists(id: Int): Boolean

    /**
     * Room's default conflict strategy aborts, so inserting an id already present throws.
     */
    @Insert
    fun insertAll(vararg wallpaper: Wallpaper)

    @Delete
    fun delete(wallpaper: Wallpaper)

    @Query("DELETE FROM favorites")
    fun deleteAll()
}
