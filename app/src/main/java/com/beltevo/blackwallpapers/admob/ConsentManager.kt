/*
 * Wraps the User Messaging Platform consent flow for an activity. gatherConsent refreshes the
 * consent information and shows the consent form when the platform requires it. It then reports
 * through Callback whether ads can be requested, along with any error wrapped in an Exception.
 * shouldShowPrivacyOptions and showPrivacyOptions let a settings screen check whether a privacy
 * options entry is required and reopen that form, which depends on consent information gathered
 * earlier.
 */
package com.beltevo.blackwallpapers.admob

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

object ConsentManager {

    /**
     * Request and present the consent info for the user
     *
     */
    fun gatherConsent(
        activity: Activity,
        isUnderAge: Boolean = false,
        testDeviceIds: List<String> = emptyList(),
        debugGeo: Int? = null,
        callback: Callback
    ) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        // Debug settings are built only when a test device id or a debug geography is given, so
        // with the default arguments the request passes null.
        val debugSettings =
            if (testDeviceIds.isEmpty() && debugGeo == null) null else ConsentDebugSettings.Builder(
                activity
            ).apply {
                testDeviceIds.forEach {
                    addTestDeviceHashedId(it)
                }
                debugGeo?.let {
                    setDebugGeography(it)
                }
            }.build()

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(isUnderAge)
            .setConsentDebugSettings(debugSettings)
            .build()

        // Both the form result and an update failure report the current canRequestAds state
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            /* onConsentInfoUpdateSuccess = */ {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    val can = consentInformation.canRequestAds()
                    // canRequestAds is read after the form step ends, so a form error can still
                    // arrive with true if consent was stored earlier.
                    callback.onFinished(can, formError?.let { Exception(it.message) })
                }
            },
            /* onConsentInfoUpdateFailure = */ { requestError ->
                val can = consentInformation.canRequestAds()
                // On a failed update, canRequestAds reflects whatever consent state was already
                // stored.
                callback.onFinished(can, requestError?.let { Exception(it.message) })
            }
        )
    }

    /* ---------------------------------------------
     * Optional:
     * - Check whether the settings entry is required
     * - Present re-authorisation entries
     * --------------------------------------------- */
    fun shouldShowPrivacyOptions(context: Context): Boolean {
        val ci = UserMessagingPlatform.getConsentInformation(context)
        return ci.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    fun showPrivacyOptions(activity: Activity, onDismiss: (Throwable?) -> Unit = {}) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            onDismiss(formError?.let { Exception(it.message) })
        }
    }

    interface Callback {
        /**
         * A non-null error does not by itself mean ads are blocked, so callers should go by
         * canRequestAds.
         */
        fun onFinished(canRequestAds: Boolean, error: Throwable? = null)
    }
}
