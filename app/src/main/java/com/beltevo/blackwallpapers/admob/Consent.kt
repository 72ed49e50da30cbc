package com.beltevo.blackwallpapers.admob

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

object Consent {
    /**
     * Asks the consent SDK for the current status and hands it on: 0 unknown, 1 not required,
     * 2 required, 3 obtained. The context must be an Activity.
     */
    fun getConsentStatus(context: Context, callback: (Int) -> Unit) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        consentInformation.requestConsentInfoUpdate(
            context as Activity,
            ConsentRequestParameters.Builder().build(),
            { callback(consentInformation.consentStatus) },
            { callback(consentInformation.consentStatus) }
        )
    }
}
