/*
 * Runs an interstitial ad shown in a web view inside VponAdActivity. loadAd builds the controller,
 * its VponInterstitialAd and its listener, then requests an ad. Binding the ad data builds a
 * container with a close button, puts a fresh web view beneath it and installs an exposure
 * tracker. showInterstitialAd clears isShowable, registers the controller under its controller id
 * and starts the activity with that id as an intent extra. Closing finishes the activity and
 * notifies the ad listener before the base close runs.
 */
package pelvarix

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.vpon.ads.R
import com.vpon.ads.VponAdActivity
import com.vpon.ads.VponAdRequest
import com.vpon.ads.VponFullScreenContentCallback
import com.vpon.ads.VponInterstitialAd
import com.vpon.ads.VponInterstitialAdLoadCallback
import com.vpon.pojo.VponObstructView

class InterstitialController(context: Context, licenseKey: String?) : BaseVponAdController(context, licenseKey) {

    /**
     * Receives show failures and the full-screen events forwarded by InterstitialAdListener; when
     * null, those are dropped.
     */
    var vponFullScreenCallback: VponFullScreenContentCallback? = null

    /**
     * The activity is finished first. onAdClosed is then delivered under lock, the same lock that
     * guards onAdOpened in notifyAdOpened.
     */
    override fun closeAd() {
        activity?.finish()
        synchronized(lock) {
            adListener?.let {
                VponLogger.logger.d("VPON-AD-LIFECYCLE", "###onAdClosed invoked!!")
                it.onAdClosed()
            }
        }
        super.closeAd()
    }

    init {
        // The web view bridge is created through TaskRunner. A construction failure is logged and
        // recorded with markWebViewFailed(true) instead of being thrown.
        TaskRunner.execute {
            try {
                mAdWebView = WebViewBridge(this)
            } catch (e: Exception) {
                VponLogger.logger.e("VponInterstitialController", "webView construct fail")
                markWebViewFailed(true)
            }
        }
        mAdViewController = adWebView as AdViewController?
    }

    override fun getAdFormat(): String {
        return AdType.getFormat()
    }

    inner class InterstitialExposureTracker(
        adView: View?,
        friendlyObstructions: MutableList<VponObstructView>?,
        licenseKey: String?
    ) : AbstractExposureTracker<InterstitialAdData>(adView, friendlyObstructions,licenseKey)

    fun createContainerView(): ViewGroup {
        val rootView = LayoutInflater.from(context).inflate(R.layout.vpon_interstitial_ad_container, null, false) as RelativeLayout

        /**
         * The default close button goes through closeAd, so it also finishes the activity and
         * notifies the listener.
         */
        rootView.findViewById<View>(R.id.vpon_interstitial_default_close_btn).setOnClickListener {
            VponLogger.logger.d("VponInterstitialController", "close clicked!!")
            closeAd()
        }

        return rootView
    }

    override fun notifyAdOpened() {
        super.notifyAdOpened()
        VponLogger.logger.d("VPON-AD-LIFECYCLE", "###onAdOpened invoked!!")
        synchronized(lock) {
            adListener?.onAdOpened()
        }
    }

    override fun getPlacementType(): String {
        return "mraid.PLACEMENT_TYPE.INTERSTITIAL"
    }

    /**
     * Reports failure codes to the full-screen callback: 0 when no ad data is bound, and 1 when
     * canShow is false. isShowable is cleared before the null-data check.
     */
    fun showInterstitialAd() {
        VponLogger.logger.d("VponInterstitialController", "showInterstitialAd invoked!!")
        if (this.canShow) {

            isShowable = false

            if (vponAdData == null) {
                vponFullScreenCallback?.onAdFailedToShowFullScreenContent(0)
                VponLogger.logger.e("VponInterstitialController", "showInterstitialAd invoked, but ad data null")
                return
            }
            TaskRunner.execute {
                // Image loading in the web view is unblocked only at show time, through
                // TaskRunner, before the view controller starts.
                adWebView?.setBlockLoadImage(false)
            }
            adViewController?.start()
            storeController(vponAdData?.controllerId, this)

            val intent = Intent().apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("k3y_vp0n_controller_", vponAdData?.controllerId)
                setClass(context!!, VponAdActivity::class.java)
            }
            context!!.startActivity(intent)
            notifyAdEvent(AdEvent.AD_SHOW)
        } else {
            vponFullScreenCallback?.onAdFailedToShowFullScreenContent(1)
            VponLogger.logger.e("VponInterstitialController", "InterstitialAd had been fired only once")
        }
    }

    /**
     * After the base request, openMeasureController is reset to null unless the request already
     * reports complete.
     */
    override fun requestAd(vponRequestParams: RequestParams, callback: AdLoadCallback<*>) {
        super.requestAd(vponRequestParams, callback)
        if (isRequestComplete) {
            return
        }

        openMeasureController = null
    }

    override fun bindAdData(vponAdData: InterstitialAdData) {
        super.bindAdData(vponAdData)

        // the interstitial web view is owned by this controller, so the container is built here
        val container = createContainerView()
        // The container is bound before the web view is created and attached to the ad data.
        super.bindContainerView(container)
        this.initWebView()
        this.mAdWebView = WebViewBridge(this)
        this.mAdViewController = adWebView as AdViewController?
        this.adWebView?.let {
            attachWebView(it, vponAdData)
            val viewParent = it.parent
            VponLogger.logger.d("VponInterstitialController", "viewParent instanceOf ViewGroup ? ${viewParent is ViewGroup}")
            // A View can have only one parent, so the web view is detached from any earlier one.
            // Index 0 then places it beneath the container's own children, including the close
            // button.
            if (viewParent is ViewGroup) {
                viewParent.removeView(adWebView)
            }
            container.addView(adWebView, 0)
        }
        // The tracker is built only after the container and web view are in place, and the ad is
        // then marked as showing.
        this.exposureTracker = InterstitialExposureTracker(adView, friendlyObstructionList, licenseKey)
        isShowing = true
    }

    companion object {
        fun loadAd(
            context: Context,
            licenseKey: String,
            adRequest: VponAdRequest,
            adLoadCallback: VponInterstitialAdLoadCallback
        ) {
            val controller = InterstitialController(context, licenseKey)
            val ad = VponInterstitialAd(controller)
            // adListener is set before requestAd so that load results can reach adLoadCallback
            // through InterstitialAdListener.
            controller.adListener = InterstitialAdListener(adLoadCallback, ad, controller)
            controller.requestAd(adRequest.requestParams, AdLoadListener(controller))
        }
    }
}
