/*
 * Turns category actions into navigation, sharing, opening the support page and analytics events
 * for the hosting activity. Opening a category builds a CategoryProfile route and passes it to
 * navigate, which picks a mechanism based on the host type. Sharing and reporting act on the
 * activity directly. Each action sends a Tracker event after its work, except a share with no
 * link.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.settings.SettingsRepository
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

class CategoryCallbackImpl(
    private val activity: BaseActivity,
    private val settingsRepository: SettingsRepository
) : CategoryCallback {

    override fun onCategoryPressed(category: UserCategory) {
        // Navigation runs before tracking, so a host that is neither MainActivity nor
        // PlayerActivity still records the event even though nothing opens.
        navigate(MainRoutes.CategoryProfile(CategoryProfileParams(categoryId = category.id, title = category.name)))
        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = TrackEventBanner.OpenCategory,
            data = Tracker.toTracker(category = category)
        )
    }

    override fun onSharePressed(category: UserCategory) {
        // When shareLink is null, the let block is skipped and the elvis branch shows an error
        // toast; no tracking event is sent in that case.
        category.shareLink
            ?.let {
                ShareUtils.shareText(activity = activity, text = it)

                Tracker.trackUIEvent(
                    category = TrackEventCategory.Explore,
                    banner = TrackEventBanner.ShareCategory,
                    data = Tracker.toTracker(category = category),
                    context = it
                )
            } ?: ToastUtils.showMessage(
                activity = activity,
                text = activity.getString(R.string.bh_error_category_share, "")
            )
    }

    override fun onReportPressed(category: UserCategory) {
        // These params only supply the tracked context value, the category name, and are not
        // passed to the opened page.
        val params = ReportProblemParams(userName = category.name)

        // If the app config, its links or the support URL is null, no page opens, but the report
        // event below is still tracked.
        settingsRepository.appConfig?.links?.support?.let { url ->
            activity.openLink(link = InternalWebLink(url = url))
        }

        Tracker.trackUIEvent(
            category = TrackEventCategory.Interactive,
            banner = TrackEventBanner.OpenReportProblem,
            context = params.userName
        )
    }

    private fun navigate(route: Any) {
        // A host of any other type gets no navigation; PlayerActivity hands the route on as it
        // finishes.
        when (activity) {
            is MainActivity -> activity.navigate(route = route)
            is PlayerActivity -> activity.finishWithMainRoute(route = route)
        }
    }
}
