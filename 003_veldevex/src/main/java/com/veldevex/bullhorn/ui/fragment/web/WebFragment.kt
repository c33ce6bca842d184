/*
 * Shows one web page in a WebView inside a fragment. newInstance stores the URL in the fragment
 * arguments. onCreateView inflates the layout into binding, and onViewCreated runs after it to
 * configure the WebView and load that URL.
 */
package com.veldevex.bullhorn.ui.fragment.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.veldevex.bullhorn.databinding.FragmentWebBinding
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment

class WebFragment : BaseFragment() {

    companion object {

        private const val EXTRA_URL = "url"

        fun newInstance(url: String): WebFragment {
            val fragment = WebFragment()

            // A freshly constructed fragment has no arguments, so a new Bundle holding the URL is
            // always attached here.
            fragment.arguments = fragment.arguments ?: Bundle().apply {
                putString(EXTRA_URL, url)
            }

            return fragment
        }
    }

    private val webUrl: String
        get() = arguments?.getString(EXTRA_URL) as String

    private lateinit var binding: FragmentWebBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.webView) {
            settings.javaScriptEnabled = true
            webChromeClient = WebChromeClient()
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to another app.
            webViewClient = WebViewClient()
            loadUrl(webUrl)
        }
    }
}
