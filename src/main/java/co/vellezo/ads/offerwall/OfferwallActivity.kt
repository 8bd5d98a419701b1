/*
 * Hosts the offerwall screen. The activity sets a no-action-bar theme, installs a toolbar whose
 * custom view carries a back button, and then ensures a single OfferwallFragment sits in the
 * content frame. It pairs that fragment with a new OfferwallPresenter, and all list loading and
 * navigation then run through the fragment and the presenter.
 */
package co.vellezo.ads.offerwall

import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.MenuItem
import android.widget.Button

import co.vellezo.R
import co.vellezo.utils.replaceFragmentInActivity
import co.vellezo.utils.setupActionBar

class OfferwallActivity : AppCompatActivity() {

    private lateinit var drawerLayout: DrawerLayout

    private var offerwallPresenter: OfferwallPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that the window and the views inflated
        // afterwards use it.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_placement)
        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            // The toolbar layout is inflated with no parent, so its size comes from the layout
            // params passed to setCustomView below.
            val inflatedToolbar = this@OfferwallActivity.layoutInflater.inflate(R.layout.toolbar_base, null)
            val backButton: Button = inflatedToolbar.findViewById(R.id.btn_back)
            // The back button ends the activity directly instead of going through the home or up
            // item.
            backButton.setOnClickListener {
                finish()
            }

            // The custom view fills the whole action bar and is centred, replacing the title and
            // up affordance that are disabled above.
            setCustomView(inflatedToolbar, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }

        // After recreation the fragment manager already holds the fragment, so a new one is only
        // added when none is found, which avoids stacking duplicates.
        var offerwallFragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as OfferwallFragment?
        if (offerwallFragment == null) {
            offerwallFragment = OfferwallFragment.newInstance()
            replaceFragmentInActivity(offerwallFragment, R.id.contentFrame)
        }
        // A presenter is built on every onCreate, including recreations, around whichever fragment
        // instance is current.
        offerwallPresenter = OfferwallPresenter(offerwallFragment)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupDrawerContent(navigationView: NavigationView) {
        navigationView.setNavigationItemSelectedListener { menuItem ->
            menuItem.isChecked = true
            drawerLayout.closeDrawers()
            true
        }
    }
}
