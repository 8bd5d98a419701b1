package co.vellezo

import android.content.Context
import co.vellezo.receivers.InstallReceiver
import kotlin.jvm.JvmStatic

class Vellezo {

    companion object {
        /**
         * Initialize Vellezo SDK with your application id.
         *
         * @param context Application context.
         * @param appId Application Id.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context?, appId: String?) {
            // Runs before init, so it returns the previous instance or null, and the result is
            // discarded.
            getInstance()
            VellezoInternal.init(context, appId)
            InstallReceiver.register(context)
            // Until this runs, isTutorialShown(true) throws and the getter returns false.
            PreferenceManager.initialize(context)
        }

        /**
         * [warning] Please use this method only for debug
         *
         * Enable debug logging.
         *
         * @param enable If true, it enable debug log
         */
        @JvmStatic
        fun setDebugEnabled(enable: Boolean) {
            VellezoInternal.setDebugEnabled(enable)
        }

        /**
         * Get current version of SDK
         *
         * @return Current version of SDK
         */
        @JvmStatic
        fun getSdkVersion(): String {
            return "0.1.0"
        }

        @JvmStatic
        @Synchronized
        private fun getInstance(): VellezoInternal? {
            return VellezoInternal.getInstance()
        }

        /**
         * Show offerwall.
         */
        @JvmStatic
        fun showOfferwall() {
            // These calls throw NullPointerException when initialize has not created an instance.
            getInstance()!!.showOfferwall()
        }

        /**
         * Set your user's identifier to Vellezo SDK module.
         *
         * @param uid The identifier of user.
         */
        @JvmStatic
        fun setUid(uid: String?) {
            getInstance()!!.setUid(uid)
        }

        /**
         * Set callback handler of Vellezo SDK interaction with host app.
         *
         * @param listener Callback handler For the interaction with host app.
         */
        @JvmStatic
        fun setOfferwallListener(listener: VellezoOfferwallListener) {
            // Replaces any earlier listener, so only one receives callbacks.
            getInstance()!!.vellezoOfferwallListener = listener
        }

        @JvmStatic
        fun isTutorialShown(shown: Boolean?) {
            // A null argument is ignored, leaving the stored flag unchanged.
            shown?.let { PreferenceManager.isTutorialShown(it) }
        }
    }
}
