/*
 * Base for the main screens that reads optional MainScreenParams from the fragment arguments under
 * the key "screenParams" and feeds them into the inset setup inherited from BaseToolbarFragment
 * once the view exists.
 */
package com.veldevex.bullhorn.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevex.bullhorn.ui.base.BaseToolbarFragment
import com.veldevex.bullhorn.ui.main.navigation.param.MainScreenParams

abstract class BaseMainFragment : BaseToolbarFragment() {

    /**
     * Null when the fragment has no arguments or the key is missing; each read unpacks the bundle
     * again.
     */
    private val screenParams: MainScreenParams?
        get() = arguments?.getParcelable("screenParams")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val screenParams = screenParams
        // Without params, the second and third arguments are both false; with showBottomBar = true
        // the second becomes false, and with showBottomBar = false it becomes true.
        setupInsets(true, screenParams?.showBottomBar?.not() ?: false, screenParams?.resizeWhenIme ?: false)
        return view
    }
}
