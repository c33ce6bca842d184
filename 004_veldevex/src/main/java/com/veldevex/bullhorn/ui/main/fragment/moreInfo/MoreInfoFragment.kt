/*
 * Builds the more-info screen: five rows open web links taken from the app config, and the version
 * row passes taps to MoreInfoViewModel. The fragment observes the view model's events and shows a
 * toast when dev mode is switched on or off. Each link row is wired or hidden once, in
 * onViewCreated. The lateinit binding must be assigned in inflateContent before onViewCreated
 * reads it, or access throws.
 */
package com.veldevex.bullhorn.ui.main.fragment.moreInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.model.AppConfigLinks
import com.veldevex.bullhorn.databinding.BhFragmentMoreInfoBinding
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.utils.DeviceUtils

class MoreInfoFragment : BaseMainFragment() {
    /**
     * Scoped to this fragment and built by the Factory, so the tap counter lives as long as the
     * fragment's view model does.
     */
    private val viewModel: MoreInfoViewModel by viewModels { MoreInfoViewModel.Factory() }

    private lateinit var binding: BhFragmentMoreInfoBinding

    override val fragmentConfig = FragmentConfig(R.string.bh_more_info_title)

    // The links come from the loaded app config; before it loads, every link is absent.
    private val links: AppConfigLinks?
        get() = ServiceLocator.settingsRepository.appConfig?.links

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // Passing true attaches the inflated layout to the container directly, so nothing is
        // returned.
        binding = BhFragmentMoreInfoBinding.inflate(layoutInflater, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed, so no
        // toast targets a dead view.
        viewModel.uiEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is MoreInfoEvents.OnDevModeEnabled -> {
                    showToast(getString(R.string.bh_msg_dev_mode_enabled))
                }
                is MoreInfoEvents.OnDevModeDisabled -> {
                    showToast(getString(R.string.bh_msg_dev_mode_disabled))
                }
            }
        }

        // Every link is optional in the app config. A null link hides its row, so no entry is
        // shown that opens nothing.
        links?.termsOfUse?.let { link ->
            binding.moreInfoTerms.setWebLinkOnClickListener {
                // The link is captured when the listener is set, so a later change to the app
                // config does not reach this row until the view is recreated.
                openWebLink(link)
            }
        } ?: binding.moreInfoTerms.setGone()
        links?.privacyPolicy?.let { link ->
            binding.moreInfoPrivacyPolicy.setWebLinkOnClickListener {
                openWebLink(link)
            }
        } ?: binding.moreInfoPrivacyPolicy.setGone()
        links?.privacyChoices?.let { link ->
            binding.moreInfoChoices.setWebLinkOnClickListener {
                openWebLink(link)
            }
        } ?: binding.moreInfoChoices.setGone()
        links?.contacts?.let { link ->
            binding.moreInfoContactUs.setWebLinkOnClickListener {
                openWebLink(link)
            }
        } ?: binding.moreInfoContactUs.setGone()
        links?.support?.let { link ->
            binding.moreInfoReport.setWebLinkOnClickListener {
                openWebLink(link)
                // Only the support row is tracked, and only after the link is opened.
                Tracker.trackUIEvent(
                    TrackEventCategory.Interactive,
                    TrackEventBanner.OpenReportProblem
                )
            }
        } ?: binding.moreInfoReport.setGone()
        // The version number is put into a formatted string resource, for example version 2.3.1
        // fills its placeholder.
        binding.moreInfoVersion.text = getString(
            R.string.bh_main_profile_version,
            DeviceUtils.getAppVersion(requireContext())
        )
        binding.moreInfoVersion.setOnClickListener {
            // Tap timing and counting happen in the view model, not here.
            viewModel.onVersionClicked()
        }
    }

    private fun openWebLink(url: String) {
        ShareUtils.openWebLink(requireContext(), url)
    }
}
