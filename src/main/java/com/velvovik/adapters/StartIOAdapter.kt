/*
 * Connects the Start.io SDK (StartAppSDK) to the mediation layer. It takes the app id from
 * settings, builds fullscreen and banner ad objects from per-format ids, starts the SDK in
 * mediation mode and passes user consent to it. initMain reports initialization right after the
 * init call returns, with no SDK callback involved.
 */
package com.velvovik.adapters

import a.StartIOBannerAd
import a.StartIOFullscreenAd
import com.velvovik.internal.mediation.InternalMediationInfo
import com.velvovik.internal.services.ContextService
import com.velvovik.internal.services.InternalPrivacySettings
import com.velvovik.mediation.BannerAd
import com.velvovik.mediation.FullscreenAd
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.PrivacySettings
import com.startapp.sdk.ads.interstitials.OverlayActivity
import com.startapp.sdk.adsbase.SDKAdPreferences
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import kotlin.reflect.KClass
import y3.AdSize

class StartIOAdapter : MediationAdapter("StartIO") {

    override val adapterVersion: String
        get() = "5.1.0.0"

    override val networkClass: KClass<*>
        get() = OverlayActivity::class

    override val verifyError: String?
        get() = when {
            appID.isEmpty() -> "App Id is empty"
            else -> null
        }

    override val requiredVersion: String
        get() = "5.1.0"

    override fun supportBidding(): Int = 0

    override fun getVersionAndVerify(): String? = StartAppSDK.getVersion()

    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            appID = (info as InternalMediationInfo).readSettings().optString("appId")
        }
    }

    override fun initInterstitial(info: MediationInfo): FullscreenAd {
        // When inter_Id is absent, the mediation label is used as the placement id; the rewarded
        // and banner methods use the same fallback.
        val interID = (info as InternalMediationInfo).readSettings().optString("inter_Id", info.label)
        return StartIOFullscreenAd(StartAppAd.AdMode.AUTOMATIC, interID)
    }

    override fun initRewarded(info: MediationInfo): FullscreenAd {
        val rewardID = (info as InternalMediationInfo).readSettings().optString("reward_Id", info.label)
        return StartIOFullscreenAd(StartAppAd.AdMode.REWARDED_VIDEO, rewardID)
    }

    override fun initBanner(info: MediationInfo, size: AdSize): BannerAd {
        // Heights below 50 go to the base implementation; every other height uses the one
        // banner_Id.
        return if (size.height < 50) super.initBanner(info, size)
        else {
            val bannerID = (info as InternalMediationInfo)
                .readSettings()
                .optString("banner_Id", info.label)
            StartIOBannerAd(bannerID)
        }
    }

    override fun initMain() {
        val application = (contextService as ContextService).application
        val sdkPrefs = SDKAdPreferences()

        // Mediation mode is enabled before init; test ads are turned on only when demo mode is
        // active.
        StartAppSDK.apply {
            enableMediationMode(application, "CAS", adapterVersion)
            init(application, appID, sdkPrefs, false)
            if (isDemoAdMode()) setTestAdsEnabled(true)
        }

        // A failure while passing consent is logged as a warning and does not stop initialization.
        runCatching {
            onUserPrivacyChanged(privacySettings)
        }.onFailure { warning(it.toString()) }

        // Initialization is reported as done without waiting on any SDK callback.
        onInitialized()
    }

    /**
     * Consent is only sent when known, and a null value leaves the SDK untouched. Each call stamps
     * the consent with the current time.
     */
    override fun onUserPrivacyChanged(privacy: PrivacySettings) {
        (privacy as InternalPrivacySettings).getConsent("StartIO")
            ?.let {
                StartAppSDK.setUserConsent((contextService as ContextService).application,
                    "pas",
                    System.currentTimeMillis(),
                    it
                )
            }
    }
}
