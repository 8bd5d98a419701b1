/*
 * Holds an ad's detail fields; reading any lateinit field before it is set throws.
 */
package co.vellezo.models

class AdDetail {
    var id: Long = 0

    lateinit var title: String
    lateinit var subtitle: String
    lateinit var reward: Integer
    lateinit var thumbnail: Image
    lateinit var start_at: String
    lateinit var end_at: String
}
