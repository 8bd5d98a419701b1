/*
 * Holds the nullable URL of one image, null until set.
 */
package co.vellezo.models

class Image {
    var url: String? = null
}
