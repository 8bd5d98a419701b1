/*
 * Error body read from JSON keys code and message, defaulting to 0 and empty.
 */
package co.vellezo.models

import com.google.gson.annotations.SerializedName

data class NetworkErrorBody(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String = ""
)
