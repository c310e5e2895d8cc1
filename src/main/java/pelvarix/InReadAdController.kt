/*
 * Controls an in-read video ad placed inside a VponInReadAd. Binding ad data inflates an inline
 * VponVideoView, wires a ViewershipListener and, when measurable, an open-measurement controller,
 * then reports AD_LOADED. Showing full screen registers this controller under its controller id
 * and starts VponAdActivity. The full-screen view built by createVideoView takes over the inline
 * view's media player, and onResumeFromFullScreen hands the listener and player back. The
 * isFullScreen flag keeps pause, resume and close away from the inline view while the activity has
 * playback, and markPaused makes the return from full screen close the ad.
 */
package pelvarix

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.vpon.ads.R
import com.vpon.ads.VponAdActivity
import com.vpon.ads.VponInReadAd
import com.vpon.pojo.VponObstructView
import com.vpon.view.VponVideoView
import java.io.IOException

class InReadAdController(val inReadAd: VponInReadAd) : AbsVponAdController(inReadAd.context, inReadAd.licenseKey) {

    /**
     * Player taken from the inline view when the full-screen view is built; kept so it can be
     * handed back to the inline view on return.
     */
    private var mediaPlayer: VponMediaPlayer? = null
    var viewershipListener: ViewershipListener? = null
        private set
    /**
     * Set by markPaused; when it is true at onResumeFromFullScreen, the ad is closed right after
     * leaving full screen.
     */
    var isPendingPause: Boolean = false
    /**
     * True from showFullScreen until onResumeFromFullScreen. While it is set, pauseAd, resumeAd
     * and closeAd leave the inline video alone.
     */
    private var isFullScreen: Boolean = false

    init {
        initialize(inReadAd)
    }

    /**
     * Builds the full-screen video view from the _full layout. If the inline view already has a
     * player, that same player is moved over and remembered in mediaPlayer, so playback state
     * carries into full screen. The current viewership listener is attached too, if one exists.
     */
    fun createVideoView(): VponVideoView {
        val vponVideoView = LayoutInflater.from(context).inflate(R.layout.vpon_inread_ad_container_full, inReadAd, false) as VponVideoView
        if (videoView?.vponMediaPlayer != null) {
            mediaPlayer = videoView!!.vponMediaPlayer
            vponVideoView.vponMediaPlayer = mediaPlayer
        }
        viewershipListener?.let {
            vponVideoView.setVideoViewershipListener(it)
        }
        return vponVideoView
    }

    override fun bindAdData(vponAdData: InReadAdData) {
        super.bindAdData(vponAdData)

        // Inflates the inline layout and adds it as a child of the in-read ad, which is then made
        // visible.
        val vponVideoView = LayoutInflater.from(context).inflate(R.layout.vpon_inread_ad_container, inReadAd, false) as VponVideoView
        videoView = vponVideoView
        inReadAd.addView(videoView)
        inReadAd.visibility = View.VISIBLE

        try {
            // The listener is created before the measurement block below because
            // createOpenMeasureController passes its VideoEvents to viewershipListener; while the
            // listener is still null, that hookup is skipped.
            val listener = ViewershipListener(this, vponAdData)
            viewershipListener = listener
            videoView?.setVideoViewershipListener(listener)
            // An IOException here is only printed, and AD_LOADED is still notified below.
            videoView?.setVideoPath(vponAdData.videoMedia?.path)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (isMeasurable) {
            createOpenMeasureController()
            // Obstructions are set before start and enable; the ad view is attached only if one
            // has been bound.
            openMeasureController?.let { controller ->
                controller.setObstructions(friendlyObstructionList)
                controller.start()
                controller.enable()
                adView?.let {
                    controller.setAdView(it)
                }
            }
        }
        notifyAdEvent(AdEvent.AD_LOADED)
    }

    /**
     * Requires inReadAdData to be set, otherwise the !! throws. The cast to VideoEvents throws
     * ClassCastException if the controller does not implement it, while the
     * MediaMeasurementController cast yields null instead.
     */
    fun createOpenMeasureController() {
        VponLogger.logger.d("AbsVponAdController", "getOpenMeasureController null, construct new")
        openMeasureController = OpenMeasurementController(context, inReadAdData!!.getVerificationList(), true)
        val videoEvents = openMeasureController as VponOpenMeasurementController.VideoEvents
        viewershipListener?.videoEvents = videoEvents
        mediaMeasurementController = openMeasureController as? MediaMeasurementController
    }

    override fun markPaused() {
        isPendingPause = true
    }

    /**
     * Undoes showFullScreen: finishes the activity, re-attaches the listener and the shared player
     * to the inline view, clears isFullScreen, then closes the ad if markPaused was called in the
     * meantime. Does nothing when not in full screen.
     */
    override fun onResumeFromFullScreen() {
        if (isFullScreen) {
            activity?.finish()
            videoView?.let {
                viewershipListener?.let { listener ->
                    it.setVideoViewershipListener(listener)
                }
                mediaPlayer?.let { player ->
                    it.vponMediaPlayer = player
                }
            }
            isFullScreen = !isFullScreen
            if (isPendingPause) {
                closeAd()
            }
        }
    }

    /**
     * Pauses inline playback and registers this controller under its controller id, which travels
     * as the intent extra. It then launches VponAdActivity in a new task without animation. Calls
     * made while already in full screen are ignored.
     */
    override fun showFullScreen() {
        if (!isFullScreen) {
            videoView?.pauseVideo()
            storeController(inReadAdData?.controllerId, this)
            val intent = Intent().apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("k3y_vp0n_controller_", inReadAdData?.controllerId)
                setClass(context!!, VponAdActivity::class.java)
            }
            context!!.startActivity(intent)
            isFullScreen = !isFullScreen
        }
    }

    override fun closeAd() {
        // nothing is released while the video is shown full screen
        if (!isFullScreen) {
            // Measurement is stopped before the video is released and before the base close runs.
            if (isMeasurable) {
                openMeasureController?.apply {
                    this.stop()
                }
            }
            videoView?.releaseVideo()
            super.closeAd()
        }
    }

    /**
     * Suppresses the impression when the ad view, or its parent if that is a View, is not fully
     * opaque. For example, alpha 0.5 on either one logs and returns. With no ad view bound, the
     * base implementation runs unchanged.
     */
    override fun recordImpression() {
        adView?.let {
            if (it.alpha != 1f) {
                VponLogger.logger.d("AbsVponAdController", "ad view adView.getAlpha() != 1, impression not sent")
                return
            } else if (it.parent != null && it.parent is View) {
                if ((it.parent as View).alpha != 1f) {
                    VponLogger.logger.d("AbsVponAdController", "ad view adView.parent.getAlpha() != 1, impression not sent")
                    return
                }
            }
        }
        super.recordImpression()
    }

    /**
     * Marks the ad as not showing. The inline video is paused only outside full screen, because in
     * full screen the player belongs to the full-screen view.
     */
    override fun pauseAd() {
        super.isShowing = false
        if (!isFullScreen) {
            videoView?.pauseVideo()
        }
    }

    /**
     * Exposure tracker for the in-read ad. It drives playback from viewability and skips layout
     * and scroll handling while isVisibleOnScreen is false.
     */
    inner class InReadExposureListener(
        adView: View?,
        friendlyObstructions: MutableList<VponObstructView>?,
        licenseKey: String?
    ) : AbstractExposureTracker<InReadAdData>(adView, friendlyObstructions,licenseKey) {
        override fun onViewabilityChanged(viewablePercent: Double, visibleRect: Rect, occlusionRect: Rect?, adRect: Rect) {
            super.onViewabilityChanged(viewablePercent, visibleRect, occlusionRect, adRect)

            VponLogger.logger.d("AbsExposureListener", "viewablePercent : ${viewablePercent}")
            // plays the video while at least half of the ad is visible
            if (this@InReadAdController.visiblePercent >= 50.0) {
                videoView?.playVideo()
            } else {
                videoView?.pauseVideo()
            }
        }

        override fun onGlobalLayout() {
            if (!isVisibleOnScreen) {
                VponLogger.logger.d("AbsExposureListener", "ad view not visible on screen")
                return
            }
            super.onGlobalLayout()
        }

        override fun onScrollChanged() {
            if (!isVisibleOnScreen) {
                VponLogger.logger.d("AbsExposureListener", "ad view not visible on screen")
                return
            }
            super.onScrollChanged()
        }
    }

    /**
     * After the base binding, exposureTracker is set to an in-read tracker for the same view,
     * obstruction list and license key.
     */
    override fun bindView(adView: View?) {
        super.bindView(adView)
        exposureTracker = InReadExposureListener(
            adView, friendlyObstructionList, licenseKey
        )
    }

    /**
     * Counterpart of pauseAd: marks the ad as showing and resumes the inline video only outside
     * full screen.
     */
    override fun resumeAd() {
        isShowing = true
        if (!isFullScreen) {
            videoView?.resumeVideo()
        }
    }

    /**
     * Sizes the full-screen video view. Portrait uses the screen width and scales the height by
     * the video aspect ratio with integer division: width 1080 and a 1280x720 video give
     * 1080*720/1280 = 607. Landscape, undefined and any other orientation fill the parent width
     * with wrapped height. Returns early when the view or mediaPlayer is null, so it has effect
     * only after createVideoView has taken a player.
     */
    override fun adjustVideoPanel(vponVideoView: VponVideoView?, orientation: Int) {
        VponLogger.logger.d("AbsVponAdController", "adjustFullScreenVideoPanelByDirection($orientation) invoked!!")
        vponVideoView ?: return
        mediaPlayer ?: return

        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val width = ScreenUtils.getInstance(contextRef.get()).displayMetrics.widthPixels
                val height = width * mediaPlayer!!.videoHeight / mediaPlayer!!.videoWidth
                val lp = RelativeLayout.LayoutParams(width, height)
                lp.addRule(RelativeLayout.CENTER_IN_PARENT)
                vponVideoView.applyLayoutParams(lp)
            }
            Configuration.ORIENTATION_UNDEFINED, Configuration.ORIENTATION_LANDSCAPE -> {
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                vponVideoView.applyLayoutParams(lp)
            }
            else -> {
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                vponVideoView.applyLayoutParams(lp)
            }
        }
    }

}
