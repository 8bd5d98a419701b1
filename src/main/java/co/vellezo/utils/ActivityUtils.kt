/*
 * Shortens three UI chores: swapping the fragment in a container, installing a Toolbar as the
 * action bar and configuring it, and showing a snackbar.
 */
package co.vellezo.utils

import android.support.annotation.IdRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, @IdRes frameId: Int) {
    supportFragmentManager.beginTransaction().replace(frameId, fragment).commit()
}

fun AppCompatActivity.setupActionBar(@IdRes toolbarId: Int, action: ActionBar.() -> Unit) {
    // The action block runs only if an action bar was set.
    setSupportActionBar(findViewById(toolbarId) as Toolbar)
    supportActionBar?.run(action)
}

fun showSnackBar(view: View, message: String, duration: Int) {
    Snackbar.make(view, message, duration).show()
}
