/*
 * Connects the HyprMX SDK to the mediation layer. It checks the app id and OS level, builds HyprMX
 * placement and banner ads from the network settings, and starts the SDK. appID is filled by
 * prepareSettings when empty and is then used by verifyError and initMain. initMain applies debug
 * logging and consent, then calls HyprMX.initialize with this adapter as the listener. The SDK
 * reports back through onInitialized, which applies consent again on success and passes any error
 * message to the base class.
 */
package com.velvovik.adapters

import android.os.Build
import com.velvovik.adapters.hyprmx.HyprMXBannerAd
import com.velvovik.adapters.hyprmx.HyprMXPlacementAd
import com.velvovik.internal.mediation.InternalMediationInfo
import com.velvovik.internal.services.ContextService
import com.velvovik.internal.services.InternalPrivacySettings
import com.velvovik.internal.services.ServiceConfig
import com.velvovik.mediation.BannerAd
import com.velvovik.mediation.FullscreenAd
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.PrivacySettings
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.core.HyprMXState
import com.hyprmx.android.sdk.core.InitResult
import com.hyprmx.android.sdk.placement.PlacementType
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlin.reflect.KClass
import y3.AdSize

class HyprMXAdapter : MediationAdapter("HyprMX"), HyprMXIf.HyprMXInitializationListener {

    override val adapterVersion: String
        get() = "6.4.2.0"

    override val networkClass: KClass<*>
        get() = HyprMXRequiredInformationActivity::class

    override val verifyError: String?
        get() = when {
            // The app id check comes first, so an empty id is reported even on devices below API
            // 28.
            appID.isEmpty() -> "App Id is empty"
            Build.VERSION.SDK_INT < 28 -> "HyprMX requires Android OS version API 28 or newer"
            else -> null
        }

    override val requiredVersion: String
        get() = "6.4.2"

    override fun supportBidding(): Int = 0

    override fun getVersionAndVerify(): String? = getConstValue(
        "com.hyprmx.android.sdk.utility.HyprMXProperties",
        "version"
    )

    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            // An appID that is already set is kept; otherwise the appId value from the network
            // settings is read.
            appID = (info as InternalMediationInfo).readSettings().optString("appId")
        }
    }

    override fun initInterstitial(info: MediationInfo): FullscreenAd {
        return HyprMXPlacementAd(
            (info as InternalMediationInfo).readSettings().getInterstitialId("Id"),
            PlacementType.INTERSTITIAL
        )
    }

    override fun initRewarded(info: MediationInfo): FullscreenAd {
        return HyprMXPlacementAd(
            (info as InternalMediationInfo).readSettings().getRewardedId("Id"),
            PlacementType.REWARDED
        )
    }

    override fun initBanner(info: MediationInfo, size: AdSize): BannerAd {
        // Heights under 50 fall back to the base implementation. For example, heights 50 and 90
        // use the Id placement, while 250 and above use IdMREC.
        return if (size.height < 50) {
            super.initBanner(info, size)
        } else {
            val json = (info as InternalMediationInfo).readSettings()
            // Medium rectangle heights use the dedicated MREC placement
            if (size.height > 249) HyprMXBannerAd(json.getBannerId("IdMREC"))
            else HyprMXBannerAd(json.getBannerId("Id"))
        }
    }

    override fun initMain() {
        val application = (contextService as ContextService).application
        // Debug logging and consent are applied before initialize is called.
        onDebugModeChanged(ServiceConfig.debugMode)
        onUserPrivacyChanged(privacySettings)

        HyprMX.apply {
            setMediationProvider("cas_ai", "3.9.9", adapterVersion)
            initialize(application, appID, this@HyprMXAdapter)
        }
    }

    override fun onDebugModeChanged(enabled: Boolean) {
        HyprMXLog.enableDebugLogs(enabled)
    }

    override fun isInitialized(): Boolean {
        // Only the INITIALIZATION_COMPLETE state counts, so a pending or failed start reads as
        // false.
        return HyprMX.getInitializationState() == HyprMXState.INITIALIZATION_COMPLETE
    }

    override fun onInitialized(initResult: InitResult) {
        var errorMessage: String? = null
        // On success, consent is applied again once the SDK is ready. On failure, the SDK message
        // becomes the error passed on, and errorMessage stays null on success.
        if (initResult.isSuccess) {
            onUserPrivacyChanged(privacySettings)
        } else {
            errorMessage = initResult.message
        }
        onInitialized(errorMessage, 10)
    }

    override fun onUserPrivacyChanged(privacy: PrivacySettings) {
        HyprMX.apply {
            val consent = (privacySettings as InternalPrivacySettings).getConsent("HyprMX")
            val ccpaOptOut = (privacySettings as InternalPrivacySettings).getCcpaConsent("HyprMX")

            // Consent counts as given only when there is no CCPA opt-out; an opt-out or an
            // explicit refusal declines. For example, consent true with opt-out null gives
            // CONSENT_GIVEN, consent true with opt-out true gives CONSENT_DECLINED, and both null
            // give CONSENT_STATUS_UNKNOWN.
            setConsentStatus(
                if (ccpaOptOut != true && consent == true) ConsentStatus.CONSENT_GIVEN
                else if (ccpaOptOut == true || consent == false) ConsentStatus.CONSENT_DECLINED
                else ConsentStatus.CONSENT_STATUS_UNKNOWN
            )

            val age = (privacy as InternalPrivacySettings).getAgeRestricted("HyprMX")
            // Age restriction is sent only when a value is known, so null leaves the SDK setting
            // untouched.
            if (age != null) setAgeRestrictedUser(age)
        }
    }
}
