/*
 * Checks how request parameters travel. After joining ad 1, the first recorded request is the GET
 * of the ad, with uid, app id and SDK version in its query. The second is the POST to participate,
 * carrying the same three fields in its form body.
 */
package co.vellezo

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class RequestParametersTest : OfferwallTestBase() {

    @Test
    fun getSendsParametersInQueryAndPostInForm() {
        val activity = openDetail(1)
        activity.find<Button>(R.id.btn_call_to_action).performClick()
        waitUntil { calls.any { it.startsWith("onParticipateSuccess") } }

        val get = stub.server.takeRequest(0, TimeUnit.SECONDS)!!
        assertEquals("/api/ads/1", get.requestUrl.encodedPath())
        assertEquals(listOf("user-1", "test-app", Vellezo.getSdkVersion()),
                listOf("uid", "app_id", "sdk_ver").map { get.requestUrl.queryParameter(it) })

        val post = stub.server.takeRequest(0, TimeUnit.SECONDS)!!
        assertEquals("POST /api/ads/1/participate HTTP/1.1", post.requestLine)
        // Other form fields are filtered out, so only these three and their order are checked.
        val form = post.body.readUtf8().split('&')
        assertEquals(listOf("uid=user-1", "app_id=test-app", "sdk_ver=0.1.0"),
                form.filter { it.startsWith("uid=") || it.startsWith("app_id=") || it.startsWith("sdk_ver=") })
    }
}
