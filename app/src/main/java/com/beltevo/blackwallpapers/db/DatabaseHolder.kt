package com.beltevo.blackwallpapers.db

import android.content.Context

import androidx.room.Room

class DatabaseHolder {
    companion object {
        const val DATABASE_NAME = "offline_walls_db"
        lateinit var database: AppDatabase
    }

    /**
     * Must run before database is read; reading the lateinit property earlier throws.
     */
    fun create(applicationContext: Context) {
        database = Room
            .databaseBuilder(
                applicationContext,
                AppDatabase::class.java,
                DATABASE_NAME
            )
            .build()
    }
}
