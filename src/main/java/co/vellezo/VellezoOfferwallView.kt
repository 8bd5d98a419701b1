/*
 * Names the two offerwall screens, list and detail, reported to onViewResume and onViewPause.
 */
package co.vellezo

enum class VellezoOfferwallView {
    list, detail
}
