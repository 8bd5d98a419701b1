/*
 * Wraps a list of OfferwallAd items, each carrying every Ad field.
 */
package co.vellezo.models

data class AdsResult(
        var ads: List<OfferwallAd>
)
