/*
 * Holds the host app's user identifier, which stays null until setUid stores one.
 */
package co.vellezo

class UserProfile{
    var uid:String? = null
}
