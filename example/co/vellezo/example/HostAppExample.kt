/*
 * Runs the SDK end to end inside a Robolectric test. It starts the AdNetworkStub server and points
 * both base URLs at it, then initializes the SDK with an app id, a user id and a listener that
 * only prints, and calls showOfferwall. The activity that call started is built from the
 * application's next started intent. The main looper is idled until the list holds more than its
 * header and footer rows or ten seconds pass, and then the available reward and each ad row's
 * title and button text are printed before the server stops.
 */
package co.vellezo.example

import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import co.vellezo.Constants
import co.vellezo.R
import co.vellezo.Vellezo
import co.vellezo.VellezoError
import co.vellezo.VellezoOfferwallListener
import co.vellezo.VellezoOfferwallView
import co.vellezo.ads.offerwall.OfferwallActivity
import co.vellezo.stubs.AdNetworkStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: what a host app does with the SDK, with Robolectric as the host and the server stand-in
 * as the ad network. Run it with `mvn -q test -Dtest=HostAppExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HostAppExample {

    @Test
    fun showOfferwall() {
        val stub = AdNetworkStub()
        Constants.BASE_URL = stub.start()
        // Postbacks are sent to the same stub server as the ad requests.
        Constants.POSTBACK_BASE_URL = Constants.BASE_URL

        val app = RuntimeEnvironment.getApplication()
        Vellezo.initialize(app, "example-app")
        Vellezo.setDebugEnabled(true)
        Vellezo.setUid("example-user")
        Vellezo.setOfferwallListener(object : VellezoOfferwallListener {
            override fun requestLogin(context: Context?) = println("listener: requestLogin")
            override fun onViewResume(page: VellezoOfferwallView?) = println("listener: onViewResume($page)")
            override fun onViewPause(page: VellezoOfferwallView?) = println("listener: onViewPause($page)")
            override fun onParticipateSuccess(landingUrl: String?) = println("listener: onParticipateSuccess($landingUrl)")
            override fun onParticipateFailure(error: VellezoError?) = println("listener: onParticipateFailure(${error?.code})")
            override fun onAccumulablePointReceived(point: Int?) = println("listener: onAccumulablePointReceived($point)")
            override fun onError(exception: Throwable?) = println("listener: onError($exception)")
        })
        Vellezo.showOfferwall()

        // Robolectric records the intent that showOfferwall started instead of launching it, so
        // the activity is built and set up from that intent.
        val activity = Robolectric.buildActivity(OfferwallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = activity.findViewById(R.id.offerwall_ads_list) as ListView
        val deadline = System.currentTimeMillis() + 10_000
        // Answers arrive on other threads, so sleeping and idling the main looper lets their
        // main-thread callbacks run. The loop ends once any row beyond headers and footers exists,
        // or at the deadline, so the example prints even when nothing loaded.
        while (list.adapter.count <= list.headerViewsCount + list.footerViewsCount && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        println((activity.findViewById(R.id.lbl_available_reward) as TextView).text)
        for (position in list.headerViewsCount until list.adapter.count - list.footerViewsCount) {
            val row = list.adapter.getView(position, null, list)
            val title = row.findViewById<TextView>(R.id.lbl_title).text
            println("$title [${row.findViewById<Button>(R.id.btn_call_to_action).text}]")
        }
        stub.stop()
    }
}
