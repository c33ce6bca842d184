/*
 * Carries out category actions against an activity: it opens a category profile through
 * navigation, shares the category link, and opens the configured support link for reports. Each
 * action also sends a UI tracking event. The one exception is a share without a link, which shows
 * an error toast and tracks nothing.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.CategoryProfileParams
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils

class CategoryCallbackImpl(
    private val activity: BaseActivity
) : CategoryCallback {

    /**
     * The open event is tracked even when navigate does nothing because the activity is neither of
     * the two handled types.
     */
    override fun onCategoryPressed(category: UserCategory) {
        navigate(MainRoutes.CategoryProfile(CategoryProfileParams(category.id, category.name)))
        Tracker.trackUIEvent(
            TrackEventCategory.Explore,
            TrackEventBanner.OpenCategory,
            category = Tracker.toTracker(category)
        )
    }

    override fun onSharePressed(category: UserCategory) {
        val link = category.shareLink
        // Without a share link nothing is shared or tracked, and the error string is formatted
        // with an empty string as its argument.
        if (link != null) {
            ShareUtils.shareText(activity, link)
            Tracker.trackUIEvent(
                TrackEventCategory.Explore,
                TrackEventBanner.ShareCategory,
                link = link,
                category = Tracker.toTracker(category)
            )
        } else {
            ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_category_share, ""))
        }
    }

    override fun onReportPressed(category: UserCategory) {
        // These params, built from the category name, supply the user name for the tracking event
        // below.
        val params = ReportProblemParams(category.name)
        // If there is no support link, no page opens, but the report event is still tracked.
        ConfigurationProvider.get().links.support?.let {
            ShareUtils.openWebLink(activity, it)
        }
        Tracker.trackUIEvent(
            TrackEventCategory.Interactive,
            TrackEventBanner.OpenReportProblem,
            userName = params.userName
        )
    }

    /**
     * MainActivity navigates in place and PlayerActivity passes the route to finishWithMainRoute.
     * For any other BaseActivity the when has no branch, so nothing happens.
     */
    private fun navigate(route: Any) {
        when (activity) {
            is MainActivity -> activity.navigate(route)
            is PlayerActivity -> activity.finishWithMainRoute(route)
        }
    }
}
