/*
 * Holds the mutable base addresses for the API and postback servers.
 */
package co.vellezo

class Constants {
    companion object {
        var BASE_URL: String = "https://api-dev.offerwall.example"
        var POSTBACK_BASE_URL: String = "https://postback.offerwall.example"
    }
}
