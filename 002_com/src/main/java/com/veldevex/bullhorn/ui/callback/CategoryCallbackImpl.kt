/*
 * Handles taps on a user category: open its profile, share its link, or open the support page for
 * reporting. Each action that succeeds also sends a tracker event with the category as content or
 * field. Opening the profile depends on the hosting activity's type, which is handled in navigate.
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
import com.veldevex.bullhorn.ui.model.InternalWebLink
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils

class CategoryCallbackImpl(private val activity: BaseActivity) : CategoryCallback {
    override fun onCategoryPressed(category: UserCategory) {
        navigate(MainRoutes.CategoryProfile(CategoryProfileParams(category.id, category.name)))
        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            action = TrackEventBanner.OpenCategory,
            content = Tracker.toTracker(category),
        )
    }

    override fun onSharePressed(category: UserCategory) {
        // Sharing and its tracking happen only when the category has a share link; otherwise an
        // error toast is shown and nothing is tracked.
        category.shareLink?.let { shareLink ->
            ShareUtils.shareText(activity, shareLink)
            Tracker.trackUIEvent(
                category = TrackEventCategory.Explore,
                action = TrackEventBanner.ShareCategory,
                label = shareLink,
                content = Tracker.toTracker(category),
            )
        } ?: run {
            ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_category_share, ""))
        }
    }

    override fun onReportPressed(category: UserCategory) {
        // The params exist only to pass the category name to the tracker as userName; the report
        // screen itself gets no data about the category.
        ReportProblemParams(category.name).let { reportProblemParams ->
            ConfigurationProvider.get().links.support?.let { link ->
                activity.openLink(InternalWebLink(link))
            }
            Tracker.trackUIEvent(
                category = TrackEventCategory.Interactive,
                action = TrackEventBanner.OpenReportProblem,
                contentField = reportProblemParams.userName,
            )
        }
    }

    /**
     * Route type is left open so any MainRoutes value can pass through unchanged.
     */
    private fun navigate(route: Any) {
        // MainActivity navigates in place, and PlayerActivity closes and hands the route back. Any
        // other activity ignores the route silently.
        when (activity) {
            is MainActivity -> activity.navigate(route)
            is PlayerActivity -> activity.finishWithMainRoute(route)
        }
    }
}
