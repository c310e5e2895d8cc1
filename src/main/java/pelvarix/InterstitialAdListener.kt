/*
 * Passes the base listener events of an interstitial on to the app's callbacks. Load results go to
 * the VponInterstitialAdLoadCallback: success hands over the wrapping VponInterstitialAd, and
 * failure hands over a mapped error code. Click, impression, open and close go to the controller's
 * full-screen callback, if one is set.
 */
package pelvarix

import com.vpon.ads.VponAdListener
import com.vpon.ads.VponInterstitialAd
import com.vpon.ads.VponInterstitialAdLoadCallback

class InterstitialAdListener constructor(
        private val adLoadCallback: VponInterstitialAdLoadCallback,
        private val ad: VponInterstitialAd,
        private val controller: InterstitialController
) : VponAdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        controller.vponFullScreenCallback?.onAdClicked()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        controller.vponFullScreenCallback?.onAdDismissedFullScreenContent()
    }

    /**
     * Maps raw codes 0, 1, 2, 3 and 99 to their enum values; any other code, for example 7, falls
     * back to NETWORK_ERROR.
     */
    fun mapErrorCode(errorCode: Int): com.vpon.ads.VponAdRequest.VponErrorCode {

        return when (errorCode) {
            0 -> com.vpon.ads.VponAdRequest.VponErrorCode.INTERNAL_ERROR
            1 -> com.vpon.ads.VponAdRequest.VponErrorCode.INVALID_REQUEST
            2 -> com.vpon.ads.VponAdRequest.VponErrorCode.NETWORK_ERROR
            3 -> com.vpon.ads.VponAdRequest.VponErrorCode.NO_FILL
            99 -> com.vpon.ads.VponAdRequest.VponErrorCode.EXCEED_ENDURANCE
            else -> com.vpon.ads.VponAdRequest.VponErrorCode.NETWORK_ERROR
        }
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
        adLoadCallback.onAdFailedToLoad(mapErrorCode(errorCode))
    }

    override fun onAdImpression() {
        super.onAdImpression()
        controller.vponFullScreenCallback?.onAdImpression()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adLoadCallback.onAdLoaded(ad)
    }

    override fun onAdOpened() {
        super.onAdOpened()
        controller.vponFullScreenCallback?.onAdShowedFullScreenContent()
    }

}
