/*
 * Wraps exactly one Ad in a single field named ad.
 */
package co.vellezo.models

data class AdDetailResult(
        var ad: Ad
)
