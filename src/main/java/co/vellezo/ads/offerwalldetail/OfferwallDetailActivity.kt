/*
 * Shows the offerwall detail screen for one ad. It reads the title and ad id from the launching
 * intent and puts a custom toolbar in the action bar; the toolbar's back button finishes the
 * activity. It then reuses or creates the detail fragment in contentFrame and builds a presenter
 * from the ad id and that fragment.
 */
package co.vellezo.ads.offerwalldetail

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import co.vellezo.R
import co.vellezo.utils.replaceFragmentInActivity
import co.vellezo.utils.setupActionBar

class OfferwallDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies before any view is inflated.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offerwall_detail)

        val title = intent.getStringExtra(EXTRA_TITLE)
        // A missing extra gives -1, which is passed on to the fragment and presenter unchanged.
        val adId = intent.getLongExtra(EXTRA_AD_ID, -1)
        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)

            // The view is inflated with no parent, so its sizing comes from the LayoutParams given
            // to setCustomView.
            val toolbar = layoutInflater.inflate(R.layout.toolbar_base, null)

            toolbar.findViewById<View>(R.id.btn_back).setOnClickListener {
                finish()
            }
            setCustomView(toolbar, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            val titleLabel = toolbar.findViewById<TextView>(R.id.lbl_title)
            titleLabel.text = title
        }

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // created only when none is found.
        val offerwallDetailFragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as OfferwallDetailFragment?
                ?: OfferwallDetailFragment.newInstance(adId).also {
                    replaceFragmentInActivity(it, R.id.contentFrame)
                }

        // A fresh presenter is built on every onCreate, including when the fragment was restored.
        OfferwallDetailPresenter(adId, offerwallDetailFragment)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_AD_ID = "AD_ID"
    }
}
