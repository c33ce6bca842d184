/*
 * Shows one web page whose address comes from the fragment's arguments. newInstance stores the
 * address, and onViewCreated reads it back and loads it into web_view with JavaScript turned on.
 */
package com.veldevex.bullhorn.ui.fragment.web

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_web.*

class WebFragment : BaseFragment(R.layout.fragment_web) {

    companion object {
        private const val EXTRA_URL = "url"

        fun newInstance(
            url: String
        ): WebFragment {
            return WebFragment().apply {
                // A new fragment has no arguments yet, so a fresh Bundle holding the address is
                // what gets stored here.
                arguments = arguments ?: Bundle().apply {
                    putString(EXTRA_URL, url)
                }
            }
        }
    }

    // The cast throws when the argument is missing, so build this fragment through newInstance.
    private val url: String
        get() = arguments?.getString(EXTRA_URL) as String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        web_view.settings.javaScriptEnabled = true
        web_view.webChromeClient = WebChromeClient()
        web_view.webViewClient = WebViewClient()

        web_view.loadUrl(url)
    }
}
