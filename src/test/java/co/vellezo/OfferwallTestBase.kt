package co.vellezo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ListView
import co.vellezo.ads.offerwall.OfferwallActivity
import co.vellezo.ads.offerwalldetail.OfferwallDetailActivity
import co.vellezo.api.ApiServiceInterface
import co.vellezo.api.PostbackApiServiceInterface
import co.vellezo.stubs.AdNetworkStub
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * Starts the server stand-in and initializes the SDK as a host app does, with a listener that records its calls.
 */
@RunWith(RobolectricTestRunner::class)
abstract class OfferwallTestBase {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh server and fresh lists.
     */
    val stub = AdNetworkStub()
    val app: Application = RuntimeEnvironment.getApplication()
    val calls = mutableListOf<String>()
    /** Errors that RxJava could hand to no subscriber, such as a crash inside one. */
    val undelivered = mutableListOf<Throwable>()

    @Before
    fun startSdk() {
        // Set before any subscription, so errors with no subscriber are collected here instead of
        // crashing. It is reset in stopStub.
        RxJavaPlugins.setErrorHandler { undelivered += it }
        // Both base URLs point at the server before initialize, so every SDK request reaches it.
        Constants.BASE_URL = stub.start()
        Constants.POSTBACK_BASE_URL = Constants.BASE_URL
        Vellezo.initialize(app, "test-app")
        Vellezo.setUid("user-1")
        Vellezo.setOfferwallListener(object : VellezoOfferwallListener {
            override fun requestLogin(context: Context?) { calls += "requestLogin" }
            override fun onViewResume(page: VellezoOfferwallView?) { calls += "onViewResume($page)" }
            override fun onViewPause(page: VellezoOfferwallView?) { calls += "onViewPause($page)" }
            override fun onParticipateSuccess(landingUrl: String?) { calls += "onParticipateSuccess($landingUrl)" }
            override fun onParticipateFailure(error: VellezoError?) { calls += "onParticipateFailure(${error?.code}, ${error?.message})" }
            override fun onAccumulablePointReceived(point: Int?) { calls += "onAccumulablePointReceived($point)" }
            // The exception is not recorded, so tests can simply check that "onError" is in calls.
            override fun onError(exception: Throwable?) { calls += "onError" }
        })
    }

    @After
    fun stopStub() {
        stub.stop()
        RxJavaPlugins.reset()
    }

    /** Idles the main looper while the io threads answer, until [done] holds. */
    fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            // After 10 s this throws "timed out", so a missing answer fails the test instead of
            // hanging it.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            // Results from io threads are posted to the main looper, which runs only when idled
            // here.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Takes part in an ad and sends its postback, as an install does, so that the stand-in counts it completed. */
    fun completeAd(adId: Long) {
        // The blocking calls run on the test thread, with no activity involved.
        val clickKey = ApiServiceInterface.create().participate(adId).blockingFirst().click_key
        PostbackApiServiceInterface.create().postback(clickKey).blockingFirst()
    }

    /** Idles the main looper for a while, for checks that nothing is sent or delivered. */
    fun idleAwhile(millis: Long = 300) {
        val deadline = System.currentTimeMillis() + millis
        // Reuses waitUntil, so millis must stay below its 10 s cap.
        waitUntil { System.currentTimeMillis() > deadline }
    }

    /** Has the stand-in's server give [respond]'s answers from now on. */
    fun answerWith(respond: (RecordedRequest) -> MockResponse) = stub.server.setDispatcher(object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = respond(request)
    })

    /** Opens the offerwall through [Vellezo.showOfferwall] and waits for its first answer. */
    fun openOfferwall(): ActivityController<OfferwallActivity> {
        // Only calls after this point count, so an earlier opening's report cannot end the wait.
        val before = calls.size
        Vellezo.showOfferwall()
        val controller = Robolectric.buildActivity(OfferwallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitUntil { calls.drop(before).any { it.startsWith("onAccumulablePointReceived") || it == "onError" } }
        return controller
    }

    fun openDetail(adId: Long, title: String = "title"): OfferwallDetailActivity {
        val intent = Intent(app, OfferwallDetailActivity::class.java).putExtra("TITLE", title).putExtra("AD_ID", adId)
        val activity = Robolectric.buildActivity(OfferwallDetailActivity::class.java, intent).setup().get()
        // Returns on content or on an error. After an error the content stays hidden.
        waitUntil { activity.find<View>(R.id.view_offerwall).visibility == View.VISIBLE || "onError" in calls }
        return activity
    }

    /** The rows of the list, as its adapter makes them. */
    fun rows(activity: Activity): List<View> {
        val list = activity.find<ListView>(R.id.offerwall_ads_list)
        // getView builds fresh rows, so these are new views and not the ones on screen.
        return (list.headerViewsCount until list.adapter.count - list.footerViewsCount).map { list.adapter.getView(it, null, list) }
    }

    fun toolbarView(activity: AppCompatActivity): View = activity.supportActionBar!!.customView

    @Suppress("UNCHECKED_CAST")
    fun <T : View> Activity.find(id: Int): T = window.decorView.findViewById<View>(id) as T
}
