/*
 * Defines both sides of the offerwall detail screen. The view shows an ad, errors and the landing
 * page, and the presenter loads data and handles participation.
 */
package co.vellezo.ads.offerwalldetail

import co.vellezo.models.Ad
import co.vellezo.models.NetworkErrorBody
import co.vellezo.ui.base.BasePresenter
import co.vellezo.ui.base.BaseView

interface OfferwallDetailContract {

    interface View : BaseView<Presenter> {

        fun loadAdDetail(ad: Ad)

        fun showNetworkErrorView()

        /**
         * The fragment opens only landingUrl and ignores clickKey.
         */
        fun landing(landingUrl: String, clickKey: String)

        fun showErrorMessage(errorResponse : NetworkErrorBody)

        fun showAlreadyDoneMessage()
    }

    interface Presenter : BasePresenter {

        fun loadData()

        fun participate()
    }
}
