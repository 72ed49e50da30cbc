// Stand-in for Google's User Messaging Platform, which the registry does not serve: only the
// members this app calls. It holds the consent state: an update succeeds with the status
// NOT_REQUIRED, no form and no privacy options, unless a test's own call set other values on
// StubConsentInformation. Forms are never shown; their listeners are called back at once.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = StubConsentInformation

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class FormError(val errorCode: Int, val message: String)

interface ConsentInformation {
    val consentStatus: Int
    val isConsentFormAvailable: Boolean
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus

    fun canRequestAds(): Boolean

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    )

    fun reset()

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}

object StubConsentInformation : ConsentInformation {
    override var consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
    override val isConsentFormAvailable = false
    override var privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED

    /** When set, the next updates fail with it. */
    var updateError: FormError? = null

    override fun canRequestAds() = consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED ||
        consentStatus == ConsentInformation.ConsentStatus.OBTAINED

    /**
     * Calls back before returning, while the real platform reports the update asynchronously.
     */
    override fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener,
    ) {
        updateError?.let { onFailure.onConsentInfoUpdateFailure(it) } ?: onSuccess.onConsentInfoUpdateSuccess()
    }

    /**
     * Goes back to NOT_REQUIRED and clears updateError, whereas the real reset returns the status
     * to UNKNOWN.
     */
    override fun reset() {
        consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
        privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED
        updateError = null
    }
}

class ConsentDebugSettings private constructor() {
    /**
     * Both setters ignore their argument, so no debug geography or test device takes effect,
     * unlike the real builder.
     */
    class Builder(context: Context) {
        fun addTestDeviceHashedId(hashedId: String) = this
        fun setDebugGeography(debugGeography: Int) = this
        fun build() = ConsentDebugSettings()
    }
}

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }
        /**
         * The debug settings are dropped, and the built parameters keep only the under-age tag.
         */
        fun setConsentDebugSettings(settings: ConsentDebugSettings?) = this
        fun build() = ConsentRequestParameters(underAge)
    }
}
