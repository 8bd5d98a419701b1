/*
 * Renders the offerwall as a list view with a header and a footer, and relays user and lifecycle
 * events to the presenter. The presenter pushes data back through the contract methods: ads go
 * into a private adapter that rebinds rows, and the reward text goes into the header. Tutorial,
 * prepare and network error views are layered over the content on request. Row clicks travel from
 * the adapter through itemListener to presenter.openOfferwallDetails, which can come back as
 * showOfferwallDetailsUi starting the detail activity.
 */
package co.vellezo.ads.offerwall

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import co.vellezo.VellezoInternal
import co.vellezo.VellezoOfferwallView
import co.vellezo.R
import co.vellezo.ads.offerwalldetail.OfferwallDetailActivity
import co.vellezo.models.Ad
import co.vellezo.models.OfferwallAd
import co.vellezo.ui.base.BaseFragment
import co.vellezo.utils.VellezoLogger
import co.vellezo.utils.showSnackBar
import co.vellezo.web.SharedWebViewActivity

import com.bumptech.glide.Glide

class OfferwallFragment : BaseFragment(), OfferwallContract.View {

    override lateinit var presenter: OfferwallContract.Presenter

    private lateinit var offerwallView: LinearLayout

    /**
     * Properties initialize in declaration order, so this listener exists before listAdapter below
     * captures it. It reads presenter only when a row is clicked, so presenter must be assigned by
     * then.
     */
    internal var itemListener: OfferwallItemListener = object : OfferwallItemListener {
        override fun onOfferwallAdClick(clickedAd: OfferwallAd) {
            presenter.openOfferwallDetails(clickedAd)
        }
    }

    private lateinit var tableHeaderView: View
    private lateinit var tableFooterView: View

    private var impressions: ArrayList<Ad> = ArrayList()
    /**
     * Starts with an empty list, so the list shows no rows until loadOfferwallAds supplies data.
     */
    private val listAdapter = OfferwallAdapter(ArrayList(0), itemListener)

    companion object {
        fun newInstance(): OfferwallFragment {
            return OfferwallFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is started on every resume, not just once, and getInstance()!! throws if
        // the SDK instance is missing.
        presenter.start()
        VellezoInternal.getInstance()!!.vellezoOfferwallListener?.onViewResume(VellezoOfferwallView.list)
    }

    override fun onPause() {
        super.onPause()
        VellezoInternal.getInstance()!!.vellezoOfferwallListener?.onViewPause(VellezoOfferwallView.list)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request and result codes reach the presenter, and the data Intent is dropped.
        presenter.result(requestCode, resultCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_offerwall, container, false)

        val listView = root.findViewById<ListView>(R.id.offerwall_ads_list)
        listView.adapter = listAdapter
        offerwallView = root.findViewById(R.id.view_offerwall)

        tableHeaderView = layoutInflater.inflate(R.layout.offerwall_listview_header, null)
        tableFooterView = layoutInflater.inflate(R.layout.offerwall_listview_footer, null)
        val topButton: View = tableFooterView.findViewById(R.id.btn_top)
        topButton.setOnClickListener {
            // Position 0 is the header view, because headers count as list positions.
            listView.smoothScrollToPosition(0)
        }
        val supportView = tableFooterView.findViewById<View>(R.id.view_support)
        supportView.setOnClickListener {
            val helpUrl = "https://api.example/help_requests/new?uid=sampleuser&google_ad_id=1234&sdk_ver=0.2&os_ver=24&app_id=YOUR_APP_ID&key=test"
            // The help URL is handed to the web view activity through the "url" extra.
            val myIntent = Intent(root.context, SharedWebViewActivity::class.java).putExtra("url", helpUrl)
            startActivity(myIntent)
        }

        listView.addHeaderView(tableHeaderView)
        listView.addFooterView(tableFooterView)

        return root
    }

    override fun setLoadingIndicator(active: Boolean) {
        if (view == null) {
            return
        }
    }

    override fun showTutorialView() {
        val tutorialView = TutorialView(context!!)
        // Each call adds a new tutorial view to rootView, and nothing here removes earlier ones.
        rootView.addView(tutorialView)
    }


    override fun showPrepareView(points: Int) {
        val prepareView = PrepareView(context!!)
        rootView.addView(prepareView)
        // The points are set before the animation starts, so the animation runs with the given
        // value.
        prepareView.setAccumulablePoints(points)
        prepareView.startAnim()
    }


    override fun showNetworkErrorView() {
        val errorView = NetworkErrorView(context!!)
        (view as ViewGroup).addView(errorView)
        errorView.retryButton.setOnClickListener {
            // A retry asks the presenter to reload and hides this error view with GONE, which
            // leaves it attached to the layout.
            presenter.loadData()
            errorView.hide()
        }
    }

    override fun loadOfferwallAds(offerwallAds: List<OfferwallAd>) {
        // The adapter's setter calls notifyDataSetChanged, so assigning the list is enough to
        // redraw the rows.
        listAdapter.offerwallAds = offerwallAds
        offerwallView.visibility = View.VISIBLE
    }

    override fun showOfferwallDetailsUi(title: String?, adId: Long) {
        val intent = Intent(context, OfferwallDetailActivity::class.java)
        intent.putExtra(OfferwallDetailActivity.EXTRA_TITLE, title)
        intent.putExtra(OfferwallDetailActivity.EXTRA_AD_ID, adId)
        startActivity(intent)
    }

    override fun showAvailableRewardLabel(message: String) {
        // The header is inflated in onCreateView, so this must run after the view has been
        // created.
        val availableRewardText = tableHeaderView.findViewById<TextView>(R.id.lbl_available_reward)
        availableRewardText.text = message
    }

    private fun showMessage(message: String) {
        if (view != null) {
            showSnackBar(view!!, message, Snackbar.LENGTH_LONG)
        }
    }

    private class OfferwallAdapter(offerwallAds: List<OfferwallAd>, private val itemListener: OfferwallItemListener) : BaseAdapter() {

        /**
         * Replacing the list always notifies the ListView, whereas changing items inside the
         * existing list does not.
         */
        var offerwallAds: List<OfferwallAd> = offerwallAds
            set(offerwallAds) {
                field = offerwallAds
                notifyDataSetChanged()
            }

        override fun getCount(): Int {
            return offerwallAds.size
        }

        override fun getItem(i: Int): OfferwallAd {
            return offerwallAds[i]
        }

        override fun getItemId(i: Int): Long {
            // The id is just the position, so ids are not stable when the list is replaced.
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            val offerwallAd = getItem(i)
            // Recycled rows are reused, so every field below is rebound on each call to clear
            // values left from another ad.
            val rowView = view ?: LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.offerwall_list_item, viewGroup, false)

            val title = rowView.findViewById<TextView>(R.id.lbl_title)
            // Title and subtitle are parsed as HTML, so any markup they contain is rendered rather
            // than shown as text.
            title.text = Html.fromHtml(offerwallAd.title)

            val description = rowView.findViewById<TextView>(R.id.lbl_subtitle)
            description.text = Html.fromHtml(offerwallAd.subtitle)

            val callToActionButton = rowView.findViewById<Button>(R.id.btn_call_to_action)
            if (!offerwallAd.isCompleted) {
                callToActionButton.text = "쿠키받기"
                // Recycled rows may still be disabled from a completed ad
                callToActionButton.isEnabled = true
            } else {
                callToActionButton.text = "받기완료"
                callToActionButton.isEnabled = false
            }

            val adIconImageView = rowView.findViewById<ImageView>(R.id.thumbnail)
            Glide.with(adIconImageView.context)
            .load(offerwallAd.thumbnail.url)
            .into(adIconImageView)

            // This logs the position and ad id at error level for every row bind.
            VellezoLogger.e("list=%d, %d", i, offerwallAd.id)

            // The listener is reattached on each bind so that it captures the ad now shown in this
            // row.
            rowView.setOnClickListener { itemListener.onOfferwallAdClick(offerwallAd) }

            return rowView
        }
    }

    /**
     * Row clicks are reported through this callback, which lets the adapter stay unaware of the
     * presenter.
     */
    interface OfferwallItemListener {
        fun onOfferwallAdClick(clickedAd: OfferwallAd)
    }
}
