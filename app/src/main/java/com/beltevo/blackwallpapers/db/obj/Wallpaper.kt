/*
 * A favorites row holds only the wallpaper id, which is its primary key.
 */
package com.beltevo.blackwallpapers.db.obj

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class Wallpaper(@PrimaryKey val id: Int)
