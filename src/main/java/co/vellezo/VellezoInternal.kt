/*
 * Keeps one SDK instance for the whole process. init builds it from a context and an app id,
 * collecting app, device and advertising parameters and starting an empty user profile. The
 * instance keeps only a weak reference to the application context, so it does not hold an activity
 * alive. setUid, the listener and showOfferwall act on whatever instance init stored last, and
 * getInstance returns null before any init.
 */
package co.vellezo

import android.content.Context
import android.content.Intent
import co.vellezo.ads.offerwall.OfferwallActivity
import co.vellezo.utils.VellezoLogger
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

class VellezoInternal(context: Context?) {
    val mApplicationReference: WeakReference<Context>
    protected var packageName: String? = null
    lateinit var params: VellezoParameters
    lateinit var profile: UserProfile
    var vellezoOfferwallListener: VellezoOfferwallListener? = null

    fun initLocal(appId: String?) {
        val context = mApplicationReference.get()
        // Reads the package name from the context only when none is set yet, so a value already
        // present is kept.
        if (packageName.isNullOrBlank()) {
            packageName = context?.packageName
        }
        this.params = VellezoParameters(context, appId, packageName)
        this.profile = UserProfile()
    }

    /**
     * Called from the advertising-id worker thread. The limit-ad-tracking flag is stored as 1 for
     * true and 0 for false.
     */
    fun setGoogleAdId(
        googleAdId: String, isLatEnabled: Boolean
    ) {
        val isLat = if (isLatEnabled) 1 else 0
        this.params.googleAdId = googleAdId
        this.params.isLat = isLat
    }

    fun setUid(uid: String?) {
        profile.uid = uid
    }

    fun showOfferwall() {
        val context = mApplicationReference.get() as Context
        val intent = Intent(context, OfferwallActivity::class.java)
        // NEW_TASK is required because the stored context is the application context, not an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    companion object {
        @Volatile
        private var instance: VellezoInternal? = null

        var debugEnable = false

        @Synchronized
        fun getInstance(): VellezoInternal? {
            return instance
        }

        @Synchronized
        fun init(context: Context?, appId: String?): VellezoInternal? {
            // A repeated init only logs here. The previous instance is still replaced, and its
            // params and profile are rebuilt.
            if (instance != null) {
                VellezoLogger.i("VelleZo is already initialized")
            }

            // The instance is assigned before initLocal runs, so the advertising-id thread started
            // during initLocal can already find it through getInstance.
            instance = VellezoInternal(context)
            instance?.initLocal(appId)

            VellezoLogger.i("Initializing VelleZo version " + Vellezo.getSdkVersion())

            return instance
        }

        fun setDebugEnabled(enable: Boolean) {
            debugEnable = enable
            VellezoLogger.setUseInfoLog(debugEnable)
            VellezoLogger.setUseTraceLog(debugEnable)
            VellezoLogger.setUseWarnLog(debugEnable)
            VellezoLogger.setUseErrorLog(debugEnable)
        }
    }

    init {
        // A null context is rejected before mApplicationReference is assigned, since that val must
        // be set for the object to exist.
        if (context == null) {
            VellezoLogger.e("VelleZo must be initialized with a valid context")
            throw InvalidParameterException("VelleZo must be initialized with a valid context")
        }
        this.mApplicationReference = WeakReference(context.applicationContext)
    }
}
