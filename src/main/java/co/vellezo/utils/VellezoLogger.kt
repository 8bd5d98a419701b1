/*
 * Writes SDK messages under one tag, with each of four levels gated by its own flag and all of
 * them off by default; trace maps to Android's verbose level.
 */
package co.vellezo.utils

import android.util.Log

/**
 * Logs of the SDK under one tag; each level is written only while it is on.
 */
object VellezoLogger {
    private const val TAG = "Vellezo"

    private var useInfoLog = false
    private var useTraceLog = false
    private var useWarnLog = false
    private var useErrorLog = false

    fun setUseInfoLog(use: Boolean) {
        useInfoLog = use
    }

    fun setUseTraceLog(use: Boolean) {
        useTraceLog = use
    }

    fun setUseWarnLog(use: Boolean) {
        useWarnLog = use
    }

    fun setUseErrorLog(use: Boolean) {
        useErrorLog = use
    }

    fun i(message: String, vararg args: Any?) {
        if (useInfoLog) Log.i(TAG, format(message, args))
    }

    fun t(message: String, vararg args: Any?) {
        if (useTraceLog) Log.v(TAG, format(message, args))
    }

    fun w(message: String, vararg args: Any?) {
        if (useWarnLog) Log.w(TAG, format(message, args))
    }

    fun e(message: String, vararg args: Any?) {
        if (useErrorLog) Log.e(TAG, format(message, args))
    }

    /**
     * Without arguments the message is logged as it stands, so a percent sign in it is not parsed.
     * With arguments it is a String.format pattern: "list=%d, %d" with 1 and 2L gives "list=1, 2".
     */
    private fun format(message: String, args: Array<out Any?>): String =
            if (args.isEmpty()) message else String.format(message, *args)
}
