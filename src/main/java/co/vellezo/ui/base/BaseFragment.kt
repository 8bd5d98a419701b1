package co.vellezo.ui.base

import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup

open class BaseFragment : Fragment() {

    /**
     * The fragment's root view, where overlays are added.
     */
    val rootView: ViewGroup
        get() = view as ViewGroup

    /**
     * Built from the fragment's context on each access.
     */
    val layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)
}
