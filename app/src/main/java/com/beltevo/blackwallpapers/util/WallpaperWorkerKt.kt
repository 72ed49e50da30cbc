package com.beltevo.blackwallpapers.util

/**
 * Data keys shared by the code that enqueues WallpaperWorker and the worker.
 */
const val WALLPAPER_ID = "wallpaperId"

const val MODE = "mode"

const val RESULT = "result"
