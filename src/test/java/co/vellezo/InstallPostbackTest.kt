/*
 * Checks the install path of CPI ads against the stub server. Joining ad 1 stores a click key for
 * its package, and an install broadcast posts that key once and clears it. A repeat install sends
 * nothing, and the offerwall then shows the ad done. Installs of packages without a key send no
 * requests and leave stored keys alone.
 */
package co.vellezo

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import co.vellezo.models.InstallAdRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.concurrent.TimeUnit

class InstallPostbackTest : OfferwallTestBase() {

    private fun install(packageName: String) {
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$packageName")))
    }

    /**
     * Takes every recorded request already waiting without blocking, so earlier traffic can be
     * discarded before a step.
     */
    private fun drainRequests() = generateSequence { stub.server.takeRequest(0, TimeUnit.SECONDS) }.toList()

    @Test
    fun installOfJoinedCpiAdSendsItsClickKeyOnceAndCompletesTheAd() {
        val detail = openDetail(1)
        detail.find<Button>(R.id.btn_call_to_action).performClick()
        waitUntil { calls.any { it.startsWith("onParticipateSuccess") } }
        val repository = InstallAdRepository(app)
        val clickKey = repository.getClickKey("com.example.cookierun")
        drainRequests()

        install("com.example.cookierun")
        // The receiver removes the key only after the postback succeeds, so its absence shows the
        // request was answered.
        waitUntil { repository.getClickKey("com.example.cookierun") == null }
        val postback = drainRequests().single()
        assertEquals("/api/postbacks/sdk", postback.path)
        assertEquals("click_key=$clickKey", postback.body.readUtf8())

        install("com.example.cookierun")
        idleAwhile()
        assertEquals(emptyList<Any>(), drainRequests())

        val list = openOfferwall().get()
        val cookieRun = rows(list).single { it.findViewById<TextView>(R.id.lbl_title).text.toString() == "쿠키런 설치하기" }
        assertFalse(cookieRun.findViewById<Button>(R.id.btn_call_to_action).isEnabled)
    }

    @Test
    fun installOfAnotherPackageSendsNothing() {
        InstallAdRepository(app).putClickKey("com.example.cookierun", "kept-key")
        install("com.example.other")
        idleAwhile()

        assertEquals(0, stub.server.requestCount)
        assertEquals("kept-key", InstallAdRepository(app).getClickKey("com.example.cookierun"))
        assertNull(InstallAdRepository(app).getClickKey("com.example.other"))
    }
}
