/*
 * Subclass of Ad that adds no members, so it has only Ad's fields and checks.
 */
package co.vellezo.models

class OfferwallAd : Ad()
