/*
 * Covers SDK setup. initialize fills the request parameters from the app and the device build and
 * registers the install receiver for package-added broadcasts. A null context is refused, and
 * debug logging turns every logger level on or off together.
 */
package co.vellezo

import android.content.Intent
import android.os.Build
import android.util.Log
import co.vellezo.receivers.InstallReceiver
import co.vellezo.utils.VellezoLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.security.InvalidParameterException

class VellezoTest : OfferwallTestBase() {

    @Test
    fun initializeFillsParametersAndRegistersInstallReceiver() {
        val params = VellezoInternal.getInstance()!!.params
        assertEquals("test-app", params.appId)
        assertEquals(app.packageName, params.packageName)
        assertEquals(Build.MODEL, params.deviceModel)
        assertEquals(Build.VERSION.RELEASE, params.osVersion)

        val receiver = shadowOf(app).registeredReceivers.single { it.broadcastReceiver is InstallReceiver }
        assertTrue(receiver.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED))
        assertTrue(receiver.intentFilter.hasDataScheme("package"))

        // isTutorialShown with true writes the flag that PreferenceManager reads back.
        Vellezo.isTutorialShown(true)
        assertTrue(PreferenceManager.isTutorialShown())
    }

    @Test
    fun initializeRefusesNullContext() {
        assertThrows(InvalidParameterException::class.java) { Vellezo.initialize(null, "test-app") }
    }

    @Test
    fun debugLoggingWritesOnlyWhileEnabled() {
        ShadowLog.clear()
        Vellezo.setDebugEnabled(false)
        VellezoLogger.i("hidden")
        VellezoLogger.e("hidden %d", 1)
        assertTrue(ShadowLog.getLogsForTag("Vellezo").isEmpty())

        Vellezo.setDebugEnabled(true)
        VellezoLogger.i("info")
        VellezoLogger.t("trace")
        VellezoLogger.w("warn")
        // With arguments the message is formatted, so the Int and the Long both print through %d.
        VellezoLogger.e("list=%d, %d", 1, 2L)
        val logs = ShadowLog.getLogsForTag("Vellezo").map { it.type to it.msg }
        assertEquals(listOf(Log.INFO to "info", Log.VERBOSE to "trace", Log.WARN to "warn", Log.ERROR to "list=1, 2"), logs)
        // Debug logging is switched off again because the logger's flags live in an object shared
        // with later tests.
        Vellezo.setDebugEnabled(false)
    }
}
