/*
 * Base for the app's fragments: it passes an optional layout resource to Fragment, updates the
 * media session each time a view is created, and offers toast and host-activity helpers.
 */
package com.veldevex.bullhorn.ui.fragment.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.MediaSessionService
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.utils.ToastUtils

/**
 * With the default layout of 0, Fragment inflates no view and subclasses must create their own.
 */
abstract class BaseFragment @JvmOverloads constructor(
    @LayoutRes layout: Int = 0
) : Fragment(layout) {

    val fragmentContainerId: Int = R.id.main_content

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after every view creation, including when a fragment's view is rebuilt on return
        // from the back stack.
        MediaSessionService.update()
    }

    fun showToast(@StringRes res: Int) = ToastUtils.showMessage(requireActivity(), res)

    fun rootActivity(): BaseActivity {
        // Throws if the fragment is not attached or if its host is not a BaseActivity.
        return requireActivity() as BaseActivity
    }
}
