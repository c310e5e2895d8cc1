/*
 * Gives the last known device location, choosing the provider from the granted location
 * permissions, and is kept as a single process-wide instance.
 */
package pelvarix

import android.content.Context
import android.location.Location
import android.location.LocationManager
import java.lang.ref.WeakReference

class LocationProvider(context: Context?) :
        WeakContextHolder<Context>(WeakReference<Context>(context)) {
    private val locationManager: LocationManager? =
            context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    /**
     * Returns null when there is no LocationManager or when the permission flags are 0. Flags of 2
     * or 3 use the passive provider, and flag 1 (coarse only) uses the network provider. The
     * result is whatever getLastKnownLocation returns, which may itself be null.
     */
    val lastLocation: Location?
        get() {
            if (locationManager != null) {
                val score = permissionHelper.getLocationPermissionFlags()
                if (score > 0) {
                    VponLogger.logger.d("VponLocation", "getLastKnownLocation.score-1 : $score")
                    // fine location permission allows the passive provider
                    val provider = if (score >= 2) LocationManager.PASSIVE_PROVIDER else LocationManager.NETWORK_PROVIDER
                    return locationManager.getLastKnownLocation(provider)
                }
            }
            VponLogger.logger.d("VponLocation", "getLastKnownLocation.score-0 : 0")
            return null
        }

    companion object {
        @Volatile
        private lateinit var singletonInstance: LocationProvider

        /**
         * Only the context of the first call is used; later calls get the same instance whatever
         * context they pass. Creation happens under the companion's lock.
         */
        fun getInstance(context: Context?): LocationProvider {
            synchronized(this) {
                if (!::singletonInstance.isInitialized) {
                    singletonInstance = LocationProvider(context)
                }
                return singletonInstance
            }
        }
    }
}
