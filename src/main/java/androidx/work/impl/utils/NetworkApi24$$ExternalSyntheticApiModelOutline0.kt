/*
 * Static helpers that each make a single Android platform call, such as setting a window's cutout
 * mode or building a class loader, crypto pattern or media-metrics builder, or do nothing at all.
 */
package androidx.work.impl.utils

import android.media.MediaCodec
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.view.WindowManager

import dalvik.system.DelegateLastClassLoader

class `NetworkApi24$$ExternalSyntheticApiModelOutline0` {
    companion object {
        /**
         * Empty, like m$1; the no-argument helpers need distinct names because overloads cannot
         * differ by name alone.
         */
        @JvmStatic
        fun m_4() {
        }
        @JvmStatic
        fun m(
            layoutParams: WindowManager.LayoutParams,
            layoutInDisplayCutoutMode: Int
        ) {
            layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
        }
        /**
         * The given loader becomes the new loader's parent.
         */
        @JvmStatic
        fun m(dexPath: String, loader: ClassLoader) = DelegateLastClassLoader(dexPath, loader)

        /**
         * For example, (1, 9) encrypts one block and then skips nine, repeating across the data.
         */
        @JvmStatic
        fun m(blocksToEncrypt: Int, blocksToSkip: Int): MediaCodec.CryptoInfo.Pattern {
            return MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip)
        }
        @JvmStatic
        fun m() = PlaybackMetrics.Builder()

        @JvmStatic
        fun m_3() = PlaybackStateEvent.Builder()

        @JvmStatic
        fun m(trackType: Int) = TrackChangeEvent.Builder(trackType)

        @JvmStatic
        fun `m$1`() {
        }
    }
}
