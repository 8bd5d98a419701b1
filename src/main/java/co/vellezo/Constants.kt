package co.vellezo

class Constants {
    companion object {
        const val BASE_URL: String = "https://api-dev.offerwall.example"
        const val POSTBACK_BASE_URL: String = "https://postback.offerwall.example"
    }
}
