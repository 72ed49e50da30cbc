package com.beltevo.blackwallpapers.db

import android.content.Context

import androidx.room.Room

class DatabaseHolder {
    companion object {
        const val DATABASE_NAME = "offline_walls_db"
        lateinit var Database: AppDatabase
    }

    /**
     * Must run before Database is read; reading the lateinit property earlier throws.
     */
    fun create(applicationContext: Context) {
        Database = Room
            .databaseBuilder(
                applicationContext,
                AppDatabase::class.java,
                DATABASE_NAME
            )
            .build()
    }
}
