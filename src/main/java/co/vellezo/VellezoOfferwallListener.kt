package co.vellezo

import android.content.Context

/**
 * Set through Vellezo.setOfferwallListener. Every callback argument is nullable, so
 * implementations must handle null.
 */
interface VellezoOfferwallListener {
    /**
     * This method is invoked when user tries to participate an app first time.
     *
     * @param context  Context that requests the login.
     */
    fun requestLogin(context: Context?)

    /**
     * This method is invoked when Offerwall List or Detail is shown.
     *
     * @param page  Offerwall activity visibility.
     */
    fun onViewResume(page: VellezoOfferwallView?)

    /**
     * This method is invoked when Offerwall List or Detail is closed.
     *
     * @param page  Offerwall activity visibility.
     */
    fun onViewPause(page: VellezoOfferwallView?)

    /**
     * This method is invoked when user succeded participating app.
     *
     * @param landingUrl Landing url that was attemped from server.
     */
    fun onParticipateSuccess(landingUrl: String?)

    /**
     * This method is invoked when user failed participating app. Error object describes which stage it failed.
     *
     * @param error Error object describes which stage SDK failed.
     */
    fun onParticipateFailure(error: VellezoError?)

    /**
     * This method is invoked when Accumulable point received.
     *
     * @param point Accumulable point.
     */
    fun onAccumulablePointReceived(point: Int?)

    /**
     * This method is invoked when invalid parameter is going to be called to SDK.
     *
     * @param exception Exception with error message.
     */
    fun onError(exception: Throwable?)
}
