/*
 * Shows a headerless splash screen, refreshes the media session and asks its view model to create
 * the account. After two seconds it replaces itself with the users network screen, adding no back
 * stack entry. The pending swap is held in navigationJob, which onViewCreated starts and
 * onDestroyView cancels, so the replacement happens only while the view exists.
 */
package com.veldevex.bullhorn.ui.fragment.splash

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.MediaSessionService
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.base.FragmentConfig
import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkFragment
import com.veldevex.bullhorn.ui.utils.replace

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashFragment : BaseFragment(R.layout.fragment_splash) {

    companion object {

        fun newInstance(): SplashFragment = SplashFragment()
    }

    /**
     * Built through SplashViewModel.Factory, which takes its repository from the service locator.
     */
    val viewModel: SplashViewModel by viewModels { SplashViewModel.Factory }

    private var navigationJob: Job? = null

    override val config: FragmentConfig by lazy {
        FragmentConfig.Builder().apply {
            showHeader = false
            useInsets = true
        }.build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MediaSessionService.update()

        // bootstrap account
        viewModel.init()

        // keep the splash visible for two seconds, then move on to the users network screen
        navigationJob?.cancel()
        // MainScope is not bound to the fragment lifecycle, so this job has to be cancelled by
        // hand in onDestroyView, or requireActivity could run after the fragment is detached.
        navigationJob = MainScope().launch {
            withContext(Dispatchers.Default) {
                delay(2_000)
            }
            UsersNetworkFragment.newInstance()
                .replace(requireActivity(), addToBackStack = false, animate = false)
        }
    }

    override fun onDestroyView() {
        navigationJob?.cancel()
        navigationJob = null
        super.onDestroyView()
    }
}
