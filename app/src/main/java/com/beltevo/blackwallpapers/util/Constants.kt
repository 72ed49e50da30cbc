/*
 * Holds the fixed keys, names and content used by the reminder feature: the unique work name and
 * preference keys read by BootReceiver, the notification channel values, log tags, and three
 * parallel pools of notification content. The title array, the description array and the image map
 * each hold fourteen entries, so one index can pick a matching entry from each. The map keeps
 * insertion order, as mapOf does.
 */
package com.beltevo.blackwallpapers.util

import com.beltevo.blackwallpapers.R

object Constants {
    const val APP_NAME = "Coolify"
    /**
     * BootReceiver enqueues under this key with REPLACE. Any other code that schedules the
     * reminder must use this same string, or the two requests will run side by side instead of
     * replacing each other.
     */
    const val WORK_NAME_DAILY_REMINDER = "xdarkify_daily_reminder_work"
    /**
     * Names a preferences file separate from the "preferences" file that Preferences opens, so the
     * notification flag cannot be reached through the Preferences helpers.
     */
    const val PREFS_NAME = "xdarkify_NotificationPrefs"
    const val PREF_NOTIFICATIONS_ENABLED = "xdarkify_NotificationsEnabled"
    const val PREF_LAST_SCHEDULED_TIME = "xdarkify_LastScheduledTime"
    const val PREF_USED_INDICES = "xdarkify_UsedIndices"

    // Notification-related constants
    const val NOTIFICATION_CHANNEL_ID = "xdarkify_daily_reminder_channel"
    const val NOTIFICATION_CHANNEL_NAME = "xdarkify_Daily_Reminder_Notifications"
    const val NOTIFICATION_CHANNEL_DESCRIPTION =
        "xdarkify_Channel_for_daily_reminder_notifications"
    const val NOTIFICATION_ID = 1001
    /**
     * Input-data key under which BootReceiver passes the wall-clock time in milliseconds to
     * ReminderWorker.
     */
    const val KEY_NOTIFICATION_TIME = "xdarkify_notification_time"
    const val EXTRA_NOTIFICATION_INTERACTION_TIME = "xdarkify_notification_interaction_time"

    // Tag constants for logging
    const val TAG_BOOT_RECEIVER = "xdarkify_BootReceiver"
    const val TAG_MAIN_ACTIVITY = "xdarkify_MainActivity"
    const val TAG_REMINDER_WORKER = "xdarkify_ReminderWorker"

    /**
     * Arrays and maps cannot be const, which allows only primitives and String. These are
     * therefore plain vals, initialized when Constants is first accessed.
     */
    val NOTIFICATION_TITLES = arrayOf(
        "Embrace the darkness. Tap for mystery. \ud83c\udf1a",
        "Craving depth? Dive into black. \ud83d\udd73\ufe0f",
        "Midnight vibes await. Peek now. \ud83c\udf19",
        "Ready to go dark? Let's vanish. \ud83d\udd74\ufe0f",
        "Feeling enigmatic? Express it. \ud83c\udfad",
        "Miss the shadows? We've got new ones. \ud83d\udda4",
        "Sleek and mysterious. Upgrade now. \ud83c\udff4",
        "Stand out in the dark. Tap here. \u26ab",
        "Stressed? Find calm in darkness. \ud83e\uddd8\u200d\u2640\ufe0f",
        "Curious about the void? Explore now. \ud83d\udd0d",
        "Want to impress? Embrace the night. \ud83c\udf03",
        "Dreaming of darkness? Wake up to this. \ud83c\udf20",
        "Nostalgic for noir? Relive the feeling. \ud83c\udf9e\ufe0f",
        "Ready to transform? Your dark side awaits. \ud83e\udd87"
    )

    val NOTIFICATION_DESCRIPTIONS = arrayOf(
        "Discover a theme that matches your mysterious mood. Open now.",
        "Give your phone a stunning dark makeover. One tap away.",
        "Don't miss out on today's exclusive shadowy theme. Check it out.",
        "Explore a world of dark designs waiting for you. Click here.",
        "Express your enigmatic style with our latest themes. Open now!",
        "Unveil a fresh, dark look that will captivate you. Swipe to see.",
        "Upgrade to sleek, dark elegance in seconds. Tap to begin.",
        "Be bold in black. Find your perfect dark theme inside.",
        "Take a break in the soothing embrace of darkness. Open now.",
        "Journey into the night. Your next favorite theme is just a tap away.",
        "Turn heads with our newest dark themes. See what's trending!",
        "Awaken your phone's dark side. Click to explore the night.",
        "Rediscover the allure of shadows. Dive into our latest collection.",
        "Your phone craves darkness. Treat it to a noir makeover today."
    )

    /**
     * Keys repeat the drawable resource names, and values are resource ids from the generated R
     * class, so renaming or removing a drawable breaks compilation here.
     */
    val NOTIFICATION_IMAGES = mapOf(
        "spicy_theme" to R.drawable.spicy_theme,
        "colorful_palette" to R.drawable.colorful_palette,
        "mysterious_peek" to R.drawable.mysterious_peek,
        "rocket_launch" to R.drawable.rocket_launch,
        "artistic_expression" to R.drawable.artistic_expression,
        "nostalgic_heart" to R.drawable.nostalgic_heart,
        "trophy_upgrade" to R.drawable.trophy_upgrade,
        "unique_star" to R.drawable.unique_star,
        "zen_refresh" to R.drawable.zen_refresh,
        "adventure_map" to R.drawable.adventure_map,
        "impressive_sparkle" to R.drawable.impressive_sparkle,
        "sunrise_dream" to R.drawable.sunrise_dream,
        "retro_clock" to R.drawable.retro_clock,
        "butterfly_transform" to R.drawable.butterfly_transform
    )
}
