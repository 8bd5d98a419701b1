/*
 * Listens for package installs. When the installed package has a click key stored in
 * InstallAdRepository, it sends that key as a postback on an io thread. The key is removed only
 * after the postback succeeds, and a failure goes to the offerwall listener's onError. register
 * attaches a new receiver to the application context for package-added broadcasts.
 */
package co.vellezo.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import co.vellezo.VellezoInternal
import co.vellezo.api.PostbackApiServiceInterface
import co.vellezo.models.InstallAdRepository
import co.vellezo.utils.VellezoLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the postback of a CPI ad once its package is installed.
 */
class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Package-added intents carry a package: URI, so the scheme-specific part is the package
        // name; packages without a stored key are ignored.
        val packageName = intent.data?.schemeSpecificPart ?: return
        val repository = InstallAdRepository(context)
        val clickKey = repository.getClickKey(packageName) ?: return

        PostbackApiServiceInterface.create().postback(clickKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    VellezoLogger.i("postback sent: package=%s", packageName)
                    repository.removeClickKey(packageName)
                }, { error ->
                    VellezoInternal.getInstance()?.vellezoOfferwallListener?.onError(error)
                })
    }

    companion object {
        @JvmStatic
        fun register(context: Context?) {
            val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
            filter.addDataScheme("package")
            context?.applicationContext?.registerReceiver(InstallReceiver(), filter)
        }
    }
}
