/*
 * Eight nullable display strings, each null until assigned, so any reader must handle a missing
 * value.
 */
package co.vellezo.models

class ViewItems {
    var title_bar: String? = null
    var title: String? = null
    var subtitle: String? = null
    var image: String? = null
    var call_to_action: String? = null
    var event_notice: String? = null
    var event_notice_image: String? = null
    var notice_detail: String? = null
}
