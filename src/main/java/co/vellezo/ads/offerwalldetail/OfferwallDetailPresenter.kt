/*
 * Drives the offerwall ad detail screen. It fetches one ad by id, caches it, and later lets the
 * user participate in that ad through the API. Each network call runs on the IO scheduler and
 * delivers its result on the Android main thread. Every subscription goes into one
 * CompositeDisposable, so unsubscribe cancels them together. participate reads the ad cached by
 * loadData, so loadData has to succeed first. Results and failures go both to the view and to the
 * SDK-wide offerwall listener held by VellezoInternal.
 */
package co.vellezo.ads.offerwalldetail

import android.support.v4.app.Fragment

import co.vellezo.VellezoError
import co.vellezo.VellezoInternal
import co.vellezo.api.ApiServiceInterface
import co.vellezo.models.Ad
import co.vellezo.models.AdDetailResult
import co.vellezo.models.InstallAdRepository
import co.vellezo.models.NetworkErrorBody
import co.vellezo.models.ParticipateResult
import co.vellezo.utils.VellezoLogger

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

/**
 * The constructor registers this presenter with the view. The view is expected to be a Fragment,
 * because participate casts it to get a Context.
 */
class OfferwallDetailPresenter(private val adId: Long, private val view: OfferwallDetailContract.View) : OfferwallDetailContract.Presenter {
    /**
     * clear() disposes the pending calls but leaves the container usable, so start can run again
     * after unsubscribe.
     */
    private val subscriptions = CompositeDisposable()

    private val api: ApiServiceInterface = ApiServiceInterface.Factory.create()

    /**
     * Stays null until a getAdDetails call succeeds. participate treats null as "ad not found" and
     * makes no network call.
     */
    private var mCurrentAd: Ad? = null

    init {
        view.presenter = this
    }

    override fun start() {
        loadData()
    }

    override fun unsubscribe() {
        subscriptions.clear()
    }

    /**
     * On success it caches the ad before handing it to the view, so a participate tap made after
     * the detail is shown finds it. On failure the view shows its network error state and the
     * listener gets the raw Throwable.
     */
    override fun loadData() {
        val disposableSubscribe = api.getAdDetails(adId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<AdDetailResult> { result ->
                            mCurrentAd = result?.ad!!
                            view.loadAdDetail(result?.ad!!)

                        },
                        Consumer<Throwable> { error ->
                            view.showNetworkErrorView()

                            VellezoInternal.getInstance()!!.vellezoOfferwallListener?.onError(error)
                        }
                )
        subscriptions.add(disposableSubscribe)
    }

    override fun participate() {
        val vellezoInternal = VellezoInternal.getInstance()!!

        // A missing uid means there is no logged-in user. The listener is asked to start a login
        // and nothing is sent to the server.
        if (vellezoInternal.profile.uid == null) {
            val vellezoOfferwallListener = vellezoInternal.vellezoOfferwallListener
            vellezoOfferwallListener?.requestLogin((view as Fragment).context)
            return
        }

        if (null == mCurrentAd) {
            val vellezoOfferwallListener = vellezoInternal.vellezoOfferwallListener
            vellezoOfferwallListener?.onParticipateFailure(VellezoError(304, "해당 광고를 찾을 수 없습니다."))
            return
        }

        // An ad already marked completed is refused locally. The listener gets error 309 and the
        // view shows its already-done message.
        if (mCurrentAd!!.isCompleted) {
            val vellezoOfferwallListener = vellezoInternal.vellezoOfferwallListener
            vellezoOfferwallListener?.onParticipateFailure(VellezoError(309, "이미 완료된 광고 입니다."))
            view.showAlreadyDoneMessage()
            return
        }

        val disposableSubscribe = api.participate(adId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<ParticipateResult> { result ->
                            VellezoLogger.i("participate: landing_url=${result?.landing_url!!}, click_key=${result?.click_key}")
                            view.landing(result?.landing_url!!, result?.click_key!!)
                            // Cost-per-install ads also store the returned click key in
                            // InstallAdRepository, keyed by the ad's package name.
                            if (mCurrentAd!!.isCostPerInstall()) {
                                InstallAdRepository((view as Fragment).context)
                                        .putClickKey(mCurrentAd!!.package_name, result.click_key)
                            }
                            vellezoInternal.vellezoOfferwallListener
                                    ?.onParticipateSuccess(result?.landing_url!!)
                        },
                        Consumer<Throwable> { error ->
                            var networkErrorBody = NetworkErrorBody()

                            // Integer division picks out client errors. For example, 404 / 100 = 4
                            // takes this branch, while 500 / 100 = 5 goes to onError.
                            if (error is HttpException
                                    && error.code() / 100 == 4) {
                                val errorResponse = error.response()

                                val builder = GsonBuilder()
                                val gson = builder.create()

                                // IOException and JsonParseException are swallowed, which keeps
                                // the default body. The elvis operator covers Gson returning null
                                // for an empty body.
                                try {
                                    networkErrorBody = gson
                                            .fromJson(errorResponse.errorBody()?.string(),
                                                    NetworkErrorBody::class.java) ?: networkErrorBody
                                } catch (exception: IOException) {
                                } catch (exception: JsonParseException) {
                                }

                                vellezoInternal.vellezoOfferwallListener
                                        ?.onParticipateFailure(VellezoError(networkErrorBody.code, networkErrorBody.message))
                            } else {
                                vellezoInternal.vellezoOfferwallListener
                                        ?.onError(error)
                            }

                            // Runs for every failure, so the view always shows a message, even
                            // when the listener got onError instead of onParticipateFailure.
                            view.showErrorMessage(networkErrorBody)
                        },
                        Action {}
                )

        subscriptions.add(disposableSubscribe)
    }
}
