package com.beltevo.blackwallpapers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Epoch millis as local date and time, for the log. */
fun toFormattedDateTime(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(millis))
