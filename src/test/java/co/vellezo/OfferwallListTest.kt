/*
 * Checks the offerwall list screen against the stub server. It covers the reward sum and row
 * order, the tutorial on first opening and the counting prepare view later, and the error view and
 * retry. It also covers dropping an answer after destroy, the help page, and the top and back
 * buttons. Each test opens the screen through openOfferwall, which waits for the first answer or
 * onError.
 */
package co.vellezo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import co.vellezo.ads.offerwall.NetworkErrorView
import co.vellezo.ads.offerwall.OfferwallActivity
import co.vellezo.ads.offerwall.PrepareView
import co.vellezo.ads.offerwall.TutorialView
import co.vellezo.stubs.AdNetworkStub
import co.vellezo.web.SharedWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.TimeUnit

class OfferwallListTest : OfferwallTestBase() {

    @Test
    fun listShowsUncompletedSumAndActiveAdsFirstByPriority() {
        // With ad 3 completed, the header sums only the rewards of ads not yet done, and the done
        // row comes last with a disabled button.
        completeAd(3)
        val controller = openOfferwall()
        val activity = controller.get()

        assertEquals("쿠키 450 개", activity.find<TextView>(R.id.lbl_available_reward).text.toString())
        val shown = rows(activity).map { row ->
            val button = row.findViewById<Button>(R.id.btn_call_to_action)
            listOf(row.findViewById<TextView>(R.id.lbl_title).text.toString(),
                    row.findViewById<TextView>(R.id.lbl_subtitle).text.toString(), button.text, button.isEnabled)
        }
        assertEquals(listOf(
                listOf("캔디 팡 설치하기", "설치만 하면 적립", "쿠키받기", true),
                listOf("쿠키런 설치하기", "설치 후 실행하면 적립", "쿠키받기", true),
                listOf("날씨앱 설치하기", "설치 후 알림 허용", "받기완료", false)), shown)
        // Loading reports the list page on resume, and onAccumulablePointReceived receives the
        // same 450 as the header.
        assertTrue(calls.containsAll(listOf("onViewResume(list)", "onAccumulablePointReceived(450)")))

        controller.pause()
        assertEquals("onViewPause(list)", calls.last())
    }

    @Test
    fun firstOpeningShowsTutorialAndLaterOnesCountUpToTheReward() {
        val first = openOfferwall().get()
        // The tutorial overlay is found by walking up from its submit button. Opening it already
        // marks the tutorial shown in preferences, before it is dismissed.
        val tutorial = first.find<View>(R.id.btn_submit).parent.parent as TutorialView
        assertTrue(PreferenceManager.isTutorialShown())
        tutorial.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals(View.GONE, tutorial.visibility)

        val second = openOfferwall().get()
        // The second opening adds no tutorial. Advancing the main looper two seconds lets the
        // count-up finish at 1,450 and the prepare view hide.
        assertNull(second.window.decorView.findViewById(R.id.btn_submit))
        val counter = second.find<TextView>(R.id.lbl_counter)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("1,450", counter.text.toString())
        assertEquals(View.GONE, (counter.parent.parent as PrepareView).visibility)
    }

    @Test
    fun failedLoadShowsErrorViewAndRetryLoadsAgain() {
        // The old port is kept so that a new stub can listen at the address the SDK was pointed
        // at. After the retry the error view hides and three rows load.
        val port = stub.server.port
        stub.stop()
        val activity = openOfferwall().get()
        val errorView = activity.find<View>(R.id.btn_retry).parent.parent as NetworkErrorView
        assertEquals(View.VISIBLE, errorView.visibility)
        assertTrue("onError" in calls)

        val restarted = AdNetworkStub()
        restarted.start(port)
        try {
            errorView.retryButton.performClick()
            waitUntil { activity.find<View>(R.id.view_offerwall).visibility == View.VISIBLE }
            assertEquals(View.GONE, errorView.visibility)
            assertEquals(3, rows(activity).size)
        } finally {
            restarted.stop()
        }
    }

    @Test
    fun closingBeforeTheAnswerDropsIt() {
        // The answer is delayed one second and the activity destroyed at once; no error may reach
        // RxJava's global handler while the late answer arrives.
        answerWith { stub.dispatch(it).setBodyDelay(1, TimeUnit.SECONDS) }
        Vellezo.showOfferwall()
        Robolectric.buildActivity(OfferwallActivity::class.java, shadowOf(app).nextStartedActivity).setup().destroy()
        waitUntil { stub.server.requestCount > 0 }
        idleAwhile(1500)
        assertEquals(listOf<Throwable>(), undelivered)
    }

    @Test
    fun supportViewOpensHelpPage() {
        val activity = openOfferwall().get()
        activity.find<View>(R.id.view_support).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SharedWebViewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(SharedWebViewActivity::class.java, intent).setup().get()
        // The activity's only content child is the WebView, whose last loaded URL must equal the
        // url extra.
        val webView = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).lastLoadedUrl)
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    fun topButtonScrollsToTopAndBackButtonCloses() {
        val activity = openOfferwall().get()
        val list = activity.find<ListView>(R.id.offerwall_ads_list)
        list.setSelection(list.count - 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.firstVisiblePosition > 0)

        activity.find<View>(R.id.btn_top).performClick()
        // The looper is advanced two seconds so that any scrolling queued by the top button ends
        // before position 0 is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, list.firstVisiblePosition)

        toolbarView(activity).findViewById<View>(R.id.btn_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
