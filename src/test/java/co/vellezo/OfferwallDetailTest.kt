/*
 * Drives the ad detail screen, built from an intent carrying AD_ID, against the stub server and
 * the base class's recording listener. The tests cover opening from a list row, the landing intent
 * and stored click key after joining, and the login request when no uid is set. They also cover
 * the error view for an unknown ad, a completed ad refused with a dialog, server rejections
 * reported as failures, answers dropped after destroy, network failure, and the dialog builder on
 * its own.
 */
package co.vellezo

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import co.vellezo.ads.offerwall.NetworkErrorView
import co.vellezo.ads.offerwalldetail.OfferwallDetailActivity
import co.vellezo.models.InstallAdRepository
import co.vellezo.ui.VellezoDialog
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

class OfferwallDetailTest : OfferwallTestBase() {

    private fun participate(activity: OfferwallDetailActivity) {
        activity.find<Button>(R.id.btn_call_to_action).performClick()
    }

    /**
     * Reads the message label of the most recent dialog, or null when no dialog was shown.
     */
    private fun latestDialogMessage(): String? =
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.messageLabel)?.text?.toString()

    @Test
    fun tappingRowOpensDetailWithItsViewItems() {
        val list = openOfferwall().get()
        // With no ad completed, the third ad row is expected to open ad 1.
        rows(list)[2].performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(OfferwallDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(1L, intent.getLongExtra("AD_ID", -1))

        val controller = Robolectric.buildActivity(OfferwallDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        waitUntil { activity.find<TextView>(R.id.title).text.isNotEmpty() }
        assertEquals("쿠키런 설치하기", toolbarView(activity).findViewById<TextView>(R.id.lbl_title).text.toString())
        assertEquals(listOf("쿠키런 설치하기", "설치 후 실행하면 적립", "첫 실행 시 300 쿠키", "이미 설치한 적이 있으면 적립되지 않습니다."),
                listOf(R.id.title, R.id.subtitle, R.id.info, R.id.description).map { activity.find<TextView>(it).text.toString() })
        assertTrue(activity.find<Button>(R.id.btn_call_to_action).isEnabled)
        assertTrue("onViewResume(detail)" in calls)

        controller.pause()
        assertEquals("onViewPause(detail)", calls.last())
    }

    @Test
    fun participateOpensLandingAndKeepsClickKeyOfCpiAd() {
        val activity = openDetail(1)
        participate(activity)
        waitUntil { calls.any { it.startsWith("onParticipateSuccess") } }

        // A CPI ad's landing is a Play Store view intent for its package, and the click key stored
        // under that package is what InstallReceiver later posts.
        val landing = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, landing.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cookierun", landing.dataString)
        assertEquals("onParticipateSuccess(${landing.dataString})", calls.last())
        assertTrue(InstallAdRepository(app).getClickKey("com.example.cookierun")!!.isNotEmpty())
    }

    @Test
    fun participateWithoutUidRequestsLoginAndSendsNothing() {
        // With a null uid the SDK asks the host to log in, and the request count stays the same,
        // so nothing was sent.
        Vellezo.setUid(null)
        val activity = openDetail(1)
        val requests = stub.server.requestCount
        participate(activity)

        assertEquals("requestLogin", calls.last())
        assertEquals(requests, stub.server.requestCount)
    }

    @Test
    fun unknownAdShowsErrorViewAndCannotBeJoined() {
        // Ad 99 is unknown to the server, so loading ends in onError and the error view. Joining
        // anyway reports code 304 at once, since the check follows the click with no wait.
        val activity = openDetail(99)
        assertEquals(View.VISIBLE,
                (activity.find<View>(R.id.btn_retry).parent.parent as NetworkErrorView).visibility)
        assertTrue("onError" in calls)

        participate(activity)
        assertEquals("onParticipateFailure(304, 해당 광고를 찾을 수 없습니다.)", calls.last())
    }

    @Test
    fun completedAdIsShownDoneAndRefusedWithDialog() {
        // completeAd posts the click key directly, so the server counts ad 2 done before the
        // screen opens. The button is disabled, yet performClick still runs its handler, which
        // reports code 309 and opens a dialog.
        completeAd(2)
        val activity = openDetail(2)
        val button = activity.find<Button>(R.id.btn_call_to_action)
        assertEquals("받기완료", button.text.toString())
        assertFalse(button.isEnabled)

        participate(activity)
        assertEquals("onParticipateFailure(309, 이미 완료된 광고 입니다.)", calls.last())
        assertEquals("이미 참여한 이벤트입니다.", latestDialogMessage())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.submitButton).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rejectedParticipationReportsServerErrorInDialog() {
        // An empty uid is not caught before sending, unlike null, so the code and message come
        // from the server's answer, and the dialog shows the same message.
        Vellezo.setUid("")
        val activity = openDetail(1)
        participate(activity)
        waitUntil { calls.any { it.startsWith("onParticipateFailure") } }

        assertEquals("onParticipateFailure(401, 로그인이 필요합니다.)", calls.last())
        assertEquals("로그인이 필요합니다.", latestDialogMessage())
    }

    @Test
    fun rejectionWithEmptyOrNonJsonBodyStillReportsFailure() {
        val activity = openDetail(1)
        // For an empty body and an HTML body alike, the listener must receive exactly one failure
        // with code 0 and an empty message, and a dialog must be showing.
        for (body in listOf("", "<html>")) {
            answerWith { MockResponse().setResponseCode(400).setBody(body) }
            calls.clear()
            participate(activity)
            waitUntil { calls.isNotEmpty() }

            assertEquals(listOf("onParticipateFailure(0, )"), calls)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun closingBeforeTheAnswerDropsIt() {
        // The answer's body is delayed by one second and the activity is destroyed at once. Idling
        // for 1.5 seconds lets the late answer arrive, and RxJava's global error handler must have
        // caught nothing.
        answerWith { stub.dispatch(it).setBodyDelay(1, TimeUnit.SECONDS) }
        val intent = Intent(app, OfferwallDetailActivity::class.java).putExtra("AD_ID", 1L)
        Robolectric.buildActivity(OfferwallDetailActivity::class.java, intent).setup().destroy()
        waitUntil { stub.server.requestCount > 0 }
        idleAwhile(1500)
        assertEquals(listOf<Throwable>(), undelivered)
    }

    @Test
    fun failedParticipationCallsOnErrorAndShowsDialog() {
        val activity = openDetail(1)
        // Stopping the server makes the participate request fail: onError fires, a dialog shows,
        // and no click key is stored for the package.
        stub.stop()
        participate(activity)
        waitUntil { "onError" in calls }

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(InstallAdRepository(app).getClickKey("com.example.cookierun"))
    }

    @Test
    fun dialogButtonDismissesAndCallsBuilderListener() {
        // The dialog is tested on a plain Activity; its submit button must dismiss it and pass
        // BUTTON_SUBMIT as the which argument to the builder's listener.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val clicked = mutableListOf<Int>()
        val dialog = VellezoDialog.Builder(activity)
                .setMessage("message")
                .setSubmitButton("확인", DialogInterface.OnClickListener { _, which -> clicked += which })
                .create()
        dialog.show()
        dialog.findViewById<Button>(R.id.submitButton).performClick()

        assertFalse(dialog.isShowing)
        assertEquals(listOf(VellezoDialog.BUTTON_SUBMIT), clicked)
    }
}
