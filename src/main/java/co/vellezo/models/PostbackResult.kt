/*
 * Class with no fields or methods, so its instances carry no data.
 */
package co.vellezo.models

class PostbackResult
