/*
 * Opens the report-a-problem form, optionally prefilled with params that travel as a Serializable
 * intent extra. start first sends a tracking event, then builds the intent and launches it. On
 * first access, the lazy root fragment reads params back and passes it, possibly null, to the
 * fragment. The embedded player view is hidden.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.settings.report.ReportProblemFragment
import com.veldevex.bullhorn.ui.fragment.settings.report.ReportProblemParams
import java.io.Serializable

class ReportProblemActivity : BaseActivity() {

    /**
     * Cast to a nullable type, so a missing or null extra yields null instead of throwing.
     */
    private val params: ReportProblemParams?
        get() = intent.getSerializableExtra(EXTRA_PARAMS) as ReportProblemParams?

    override val config by lazy {
        ActivityConfig.Builder().apply {
            titleResId = R.string.report_problem_title
            showPlayerView = false
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        // Null params is allowed and is passed straight through to the fragment.
        ReportProblemFragment.newInstance(params)
    }

    companion object {

        private const val EXTRA_PARAMS = "params"

        fun start(context: Context, params: ReportProblemParams? = null) {
            // Tracking fires on every start call, before the intent is built. userName is null
            // whenever params is null.
            Tracker.trackUIEvent(TrackEventCategory.Explore, TrackEventBanner.OpenReport, userName = params?.userName)
            val intent = Intent(context, ReportProblemActivity::class.java).apply {
                // The cast selects putExtra's Serializable overload. A null params is stored as a
                // null extra and read back as null by the getter.
                putExtra(EXTRA_PARAMS, params as Serializable?)
            }
            launch(context, intent)
        }

    }

}
