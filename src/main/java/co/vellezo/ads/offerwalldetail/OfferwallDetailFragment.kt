/*
 * Shows one ad's detail and forwards user actions to the presenter. onCreateView binds the views
 * and sends call-to-action clicks to participate. onResume starts the presenter and tells the
 * optional offerwall listener, onPause tells the listener, and onDestroy unsubscribes the
 * presenter. The presenter calls back to fill the views, open a landing URL, or show a dialog or
 * the retry view. Because presenter is lateinit, it must be assigned before the first onResume.
 */
package co.vellezo.ads.offerwalldetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.vellezo.VellezoInternal
import co.vellezo.VellezoOfferwallView
import co.vellezo.R
import co.vellezo.ads.offerwall.NetworkErrorView
import co.vellezo.models.Ad
import co.vellezo.models.NetworkErrorBody
import co.vellezo.ui.VellezoDialog
import com.bumptech.glide.Glide

class OfferwallDetailFragment : Fragment(), OfferwallDetailContract.View {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: OfferwallDetailContract.Presenter

    private var detailTitle: TextView? = null

    private var detailDescription: TextView? = null

    private lateinit var offerwallView: View

    private lateinit var mThumbnail: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mSubtitle: TextView

    private lateinit var mCallToActionButton: Button
    private lateinit var mInfo: TextView
    private lateinit var mEventNoticeImage: ImageView
    private lateinit var mDescription: TextView

    override fun onResume() {
        super.onResume()
        presenter.start()

        // The !! throws if getInstance returns null. A null listener is skipped.
        VellezoInternal.getInstance()!!.vellezoOfferwallListener?.onViewResume(VellezoOfferwallView.detail)
    }

    override fun onPause() {
        super.onPause()
        VellezoInternal.getInstance()!!.vellezoOfferwallListener?.onViewPause(VellezoOfferwallView.detail)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val root = inflater.inflate(R.layout.fragment_offerwall_detail, container, false)
        setHasOptionsMenu(true)

        offerwallView = root.findViewById(R.id.view_offerwall)

        mThumbnail = root.findViewById(R.id.thumbnail)
        mTitle = root.findViewById(R.id.title)
        mSubtitle = root.findViewById(R.id.subtitle)

        mCallToActionButton = root.findViewById(R.id.btn_call_to_action)
        mCallToActionButton.setOnClickListener {

            presenter.participate()
        }
        mInfo = root.findViewById(R.id.info)
        mDescription = root.findViewById(R.id.description)
        mEventNoticeImage = root.findViewById(R.id.view_event_image)
        return root
    }

    /**
     * The cast needs the fragment root to be a ViewGroup. Each call adds one more error view on
     * top of the content.
     */
    override fun showNetworkErrorView() {
        val errorView = NetworkErrorView(context!!)

        (view as ViewGroup).addView(errorView)

        errorView.retryButton.setOnClickListener {
            // Retry reloads first and then hides this error view. A new failure adds a fresh error
            // view.
            presenter.loadData()
            errorView.hide()
        }
    }

    /**
     * When a field in view_items is null, its view keeps the text or image it already had.
     */
    override fun loadAdDetail(ad: Ad) {
        offerwallView.visibility = View.VISIBLE

        ad.view_items.let {

            it.title?.let {
                mTitle.text = it
            }
            it.subtitle?.let {
                mSubtitle.text = it
            }
            it.image?.let {
                // context!! throws if the fragment is no longer attached when the ad arrives.
                Glide.with(context!!)
                        .load(it)
                        .into(mThumbnail)
            }
            it.event_notice?.let {
                mInfo.text = it
            }

            it.notice_detail?.let {
                mDescription.text = it
            }

            // An inactive ad gets a fixed label and a disabled button, so participate can no
            // longer be triggered. For an active ad the button is left unchanged.
            if(!ad.isActive) {
                mCallToActionButton.text = "받기완료"
                mCallToActionButton.isEnabled = false
            }

            it.event_notice_image?.let {
                Glide.with(context!!)
                        .load(it)
                        .into(mEventNoticeImage)
            }
        }
    }

    override fun landing(landingUrl: String, clickKey: String) {
        val uri = Uri.parse(landingUrl)
        // Any app that handles ACTION_VIEW for the parsed URI is started.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun showErrorMessage(errorResponse: NetworkErrorBody) {
        // The dialog shows the server-supplied message with one submit button and no click
        // handler.
        VellezoDialog.Builder(context)
                .setMessage(errorResponse.message)
                .setSubmitButton("확인", null)
                .create()
                .show()
    }

    override fun showAlreadyDoneMessage() {
        VellezoDialog.Builder(context)
                .setMessage("이미 참여한 이벤트입니다.")
                .setSubmitButton("확인", null)
                .create()
                .show()
    }

    companion object {
        private val REQUEST_EDIT_TASK = 1

        private val ARGUMENT_AD_ID = "AD_ID"

        /**
         * The ad id is stored in the fragment arguments, which are kept when the fragment is
         * recreated.
         */
        fun newInstance(adId: Long): OfferwallDetailFragment {
            return OfferwallDetailFragment().apply {
                val bundle = Bundle()
                bundle.putLong(ARGUMENT_AD_ID, adId)
                arguments = bundle
            }
        }
    }
}
