/*
 * Fetches the offerwall ad list on an IO thread and hands results to the bound view on the main
 * thread. Each request is kept in a composite disposable so unsubscribe can cancel it. The
 * tutorial or prepare screen appears only on the first successful load. Every success updates the
 * reward label, sorts the ads and notifies the SDK listener, and each failure shows an error view.
 */
package co.vellezo.ads.offerwall

import co.vellezo.VellezoInternal
import co.vellezo.PreferenceManager
import co.vellezo.api.ApiServiceInterface
import co.vellezo.models.Ad

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OfferwallPresenter(val view: OfferwallContract.View) : OfferwallContract.Presenter {

    private val subscriptions: CompositeDisposable = CompositeDisposable()
    private val api: ApiServiceInterface = ApiServiceInterface.Factory.create()
    /**
     * Reset only inside the success branch, so if the first request fails, the next success still
     * shows the intro screen.
     */
    private var firstLoad = true

    init {
        // Binding happens during construction, so the view can call back as soon as the presenter
        // exists.
        view.presenter = this
    }

    override fun start() {
        loadData()
    }

    override fun unsubscribe() {
        // clear() disposes pending requests but, unlike dispose(), leaves the container usable for
        // later loads.
        subscriptions.clear()
    }

    override fun loadData() {
        val disposable = api.getAdsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    result ->
                    val availableReward = result.ads.sumBy { if (it.isCompleted) 0 else it.reward as Int }

                    if (firstLoad) {
                        if (!PreferenceManager.isTutorialShown()) {
                            view.showTutorialView()
                            // Setting the flag here means later first loads show the prepare view
                            // instead.
                            PreferenceManager.isTutorialShown(true)
                        } else {
                            view.showPrepareView(availableReward)
                        }
                        firstLoad = false
                    }

                    VellezoInternal.getInstance()!!.vellezoOfferwallListener?.onAccumulablePointReceived(availableReward)

                    val availableRewardLabel = String.format("쿠키 %,d 개", availableReward)
                    view.showAvailableRewardLabel(availableRewardLabel)
                    view.setLoadingIndicator(false)

                    // Both sorts are stable, so the last one wins: active ads come first, and each
                    // group stays in descending priority.
                    val ads = result.ads
                            .sortedByDescending { it.priority }
                            .sortedByDescending { it.isActive }

                    view.loadOfferwallAds(ads)
                }, { err ->
                    view.showNetworkErrorView()
                    VellezoInternal.getInstance()!!.vellezoOfferwallListener?.onError(err)
                })
        subscriptions.add(disposable)
    }

    override fun openOfferwallDetails(ad: Ad) {
        view.showOfferwallDetailsUi(ad.title, ad.id)
    }

    override fun result(requestCode: Int, resultCode: Int) {}
}
