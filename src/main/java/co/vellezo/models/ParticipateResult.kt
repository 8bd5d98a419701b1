/*
 * Holds a click key and landing URL, both required non-null constructor strings.
 */
package co.vellezo.models

class ParticipateResult (
        var click_key: String,
        var landing_url: String
)
