/*
 * Gathers app, device and advertising values for the SDK. The constructor fills them only when
 * given a context. populateParams stops early on a blank app id or package name. Otherwise it
 * reads package metadata and Build fields on the calling thread, while a separate thread fetches
 * the advertising id and sends it back through VellezoInternal.setGoogleAdId rather than writing
 * these fields directly. Values that cannot be read stay null, except versionCode, which becomes 0
 * when the package is not found.
 */
package co.vellezo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import co.vellezo.utils.VellezoLogger
import java.lang.ref.WeakReference

class VellezoParameters {
    // App info
    var appId: String? = null
    var packageName: String? = null
    var appName: String? = null
    var installDate: Long? = null
    var versionCode: Int? = null
    var versionName: String? = null
    var installerPackageName: String? = null

    // Device info
    var deviceModel: String? = null
    var deviceBrand: String? = null
    var deviceBuild: String? = null
    var deviceCpuType: String? = null
    var osVersion: String? = null
    var screenDensity: String? = null
    var screenWidth: Int? = null
    var screenHeight: Int? = null

    // Advertising info
    var googleAdId: String? = ""
    var isLat: Int? = 0

    /**
     * Parameters are populated only when a context is given.
     */
    constructor(context: Context?, appId: String?, packageName: String?) {
        if (context == null) {
            return
        }
        populateParams(context, appId, packageName)
    }

    fun populateParams(context: Context, appId: String?, packageName: String?) {
        // isNullOrBlank also rejects whitespace-only values, so the trim below never yields an
        // empty id from an accepted one.
        if (appId.isNullOrBlank() || packageName.isNullOrBlank()) {
            VellezoLogger.e("Invalid parameters")
            return
        }

        try {
            this.appId = appId?.trim()
            this.packageName = packageName?.trim()

            // Started before the package lookups and not joined, so populateParams returns without
            // waiting for the advertising id.
            val getAdvertisingIdThread = Thread(GetAdvertisingId(context))
            getAdvertisingIdThread.start()

            calculateUserAgent(context)

            // App parameters
            val pm = context.packageManager
            try {
                // Looks up the given package name, which may differ from the running app's own
                // package.
                val ai = pm.getApplicationInfo(packageName, 0)
                appName = pm.getApplicationLabel(ai).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                appName = null
            }

            try {
                val pi = pm.getPackageInfo(packageName, 0)
                versionCode = pi.versionCode
                versionName = pi.versionName
                // firstInstallTime is in milliseconds, and integer division keeps whole seconds:
                // for example, 5500 ms becomes 5.
                installDate = pi.firstInstallTime / 1000
            } catch (e: PackageManager.NameNotFoundException) {
                versionCode = 0
            }
            installerPackageName = pm.getInstallerPackageName(packageName)

            deviceModel = Build.MODEL
            deviceBrand = Build.MANUFACTURER
            deviceBuild = Build.DISPLAY
            deviceCpuType = System.getProperty("os.arch")
            osVersion = Build.VERSION.RELEASE
        } catch (e: Exception) {
            VellezoLogger.e("VelleZo params initalization failed")
            e.printStackTrace()
        }
    }

    inner class GetAdvertisingId(context: Context) :
        Runnable {
        private lateinit var googleAdId: String
        private var isLatEnabled: Boolean = false
        /**
         * The context is held weakly, so the background thread does not keep it alive.
         */
        private val weakContext: WeakReference<Context>

        override fun run() {
            try {
                // The Play services ads client is reached by reflection, so the SDK compiles
                // without it. If the class is absent, the exception lands in the catch below and
                // the advertising defaults stay.
                val getInfoMethod =
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                        .getDeclaredMethod("getAdvertisingIdInfo", Context::class.java)

                // The method is static, so the receiver is null. The context comes from the weak
                // reference and is null if it was collected.
                val adInfo = getInfoMethod.invoke(null, weakContext.get())

                val getIdMethod =
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info")
                        .getDeclaredMethod("getId")
                googleAdId = getIdMethod.invoke(adInfo) as String

                val getLatEnabledMethod =
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info")
                        .getDeclaredMethod("isLimitAdTrackingEnabled")
                isLatEnabled = getLatEnabledMethod.invoke(adInfo) as Boolean

                // Reports to the instance that is current when the lookup finishes, not
                // necessarily the one that started the thread.
                val vellezoInstance = VellezoInternal.getInstance()
                vellezoInstance?.setGoogleAdId(googleAdId, isLatEnabled)

            } catch (ex: Exception) {
            }
        }

        init {
            this.weakContext = WeakReference(context)
        }
    }

    fun calculateUserAgent(context: Context) {}
}
