/*
 * Declares the paired view and presenter interfaces for the offerwall screen. The fragment
 * implements View and forwards lifecycle and click events to Presenter, which answers by calling
 * the View's show and load methods.
 */
package co.vellezo.ads.offerwall

import co.vellezo.models.Ad
import co.vellezo.models.OfferwallAd
import co.vellezo.ui.base.BasePresenter
import co.vellezo.ui.base.BaseView

/**
 * This specifies the contract between the view and the presenter.
 */
interface OfferwallContract {

    interface View : BaseView<Presenter> {

        fun setLoadingIndicator(active: Boolean)

        fun showAvailableRewardLabel(message: String)

        fun loadOfferwallAds(offerwallAds: List<OfferwallAd>)

        fun showOfferwallDetailsUi(title: String?, adId: Long)

        fun showTutorialView()

        fun showPrepareView(reward: Int)

        fun showNetworkErrorView()
    }

    interface Presenter : BasePresenter {
        /**
         * Receives the request and result codes forwarded from the fragment's onActivityResult,
         * without the result Intent.
         */
        fun result(requestCode: Int, resultCode: Int)

        fun loadData()

        fun openOfferwallDetails(requestedAd: Ad)
    }
}
