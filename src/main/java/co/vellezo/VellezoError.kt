/*
 * Pairs a numeric error code with a message for onParticipateFailure listeners.
 */
package co.vellezo

class VellezoError(val code: Int, val message: String)
