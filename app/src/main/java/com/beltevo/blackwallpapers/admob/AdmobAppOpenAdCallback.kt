/*
 * Receives the show and dismiss events of an app-open ad, each with a tag and message.
 */
package com.beltevo.blackwallpapers.admob

interface AdmobAppOpenAdCallback {
    fun onAdDismissed(tag: String, message: String)
    fun onAdShowed(tag: String, message: String)
}
