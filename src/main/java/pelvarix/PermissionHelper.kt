/*
 * Answers permission checks for the package of a weakly held context. It returns booleans for
 * single permissions and weighted sums for the storage and location pairs.
 */
package pelvarix

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import java.lang.ref.WeakReference

class PermissionHelper(context: Context?) {

    private val contextRef : WeakReference<Context>

    init {
        contextRef = WeakReference<Context>(context)
    }

    /**
     * Read adds 1 and write adds 2, so 0 means neither, 1 read only, 2 write only and 3 both.
     */
    fun getStoragePermissionFlags(): Int {
        var storageFlags = (if (hasPermissions(true, Manifest.permission.READ_EXTERNAL_STORAGE)) 1 else 0) +
                if(hasPermissions(true, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 2 else  0
        return storageFlags
    }

    /**
     * Coarse adds 1 and fine adds 2: fine alone gives 2 and both give 3. LocationProvider treats
     * any value of 2 or more as fine access.
     */
    fun getLocationPermissionFlags(): Int {
        var locationFlags = (if(hasPermissions(true, Manifest.permission.ACCESS_COARSE_LOCATION))
                1
            else 0) + if(hasPermissions(true, Manifest.permission.ACCESS_FINE_LOCATION))
            2
        else 0
        return locationFlags
    }


    fun isWifiStatePermitted(): Boolean {
        return hasPermissions(true, Manifest.permission.CHANGE_WIFI_STATE)
    }

    fun isNetworkStatePermitted(): Boolean {
        return hasPermissions(true, Manifest.permission.ACCESS_NETWORK_STATE)
    }

    fun isBasicPhoneStatePermitted(): Boolean {
        return hasPermissions(true, Manifest.permission.READ_BASIC_PHONE_STATE)
    }

    fun isPhoneStatePermitted(): Boolean {
        return hasPermissions(true, Manifest.permission.READ_PHONE_STATE)
    }

    fun isWifiAccessPermitted(): Boolean {
        return hasPermissions(true, Manifest.permission.ACCESS_WIFI_STATE)
    }

    /* Checks whether the given permissions are granted to this package. */
    fun hasPermissions(needAll: Boolean, vararg permissions : String): Boolean {
        return try {
            var grantedCounts = 0
            val packageManager = this.contextRef.get()?.packageManager ?: return false
            val packageName = this.contextRef.get()?.packageName ?: return false

            val permissionLength = permissions.size
            for (permission in permissions) {
                VponLogger.logger.d("PermissionHelper", "packageManager.checkPermission($permission, $packageName) : ${packageManager.checkPermission(permission, packageName)}")
                if (packageManager.checkPermission(permission, packageName) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    grantedCounts++
                }
            }
            VponLogger.logger.d("PermissionHelper", "grantedCounts : $grantedCounts")
            VponLogger.logger.d("PermissionHelper", "permissionLength : $permissionLength")
            if(grantedCounts > 0 && !needAll){
                true
            }else{
                (grantedCounts == permissionLength)
            }

        } catch (e: Exception) {
            VponLogger.logger.d("PermissionHelper", "isPermissionGranted exception, return false")
            false
        }
    }

    companion object{}

}
