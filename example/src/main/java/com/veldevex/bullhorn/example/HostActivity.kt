package com.veldevex.bullhorn.example

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.sdk.BullhornSdk
import com.veldevex.bullhorn.sdk.BullhornSdkConfiguration
import com.veldevex.bullhorn.sdk.BullhornSdkListener
import com.veldevex.bullhorn.sdk.model.BullhornSdkLoginUser
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The example host: the smallest app that starts the SDK. Its launcher activity initializes the SDK once
 * per process (the manifest holds the SDK's meta-data `bullhorn_sdk_id` and `bullhorn_network_id`),
 * launches it (app config and an anonymous account) and opens its main screen, handing over the intent
 * it was started with (deep links, notification taps). When the SDK asks for a login or a logout, the
 * host answers at once with a user of its own.
 */
class HostActivity : AppCompatActivity() {

    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = TextView(this).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.example_host_starting)
        }
        setContentView(status)

        initializeSdk(applicationContext)

        lifecycleScope.launch {
            val sdk = BullhornSdk.getInstance()
            val error = sdk.launch().exception
            if (error == null) {
                sdk.open(this@HostActivity, intent)
                finish()
            } else {
                status.text = getString(R.string.example_host_failed, error.toString())
            }
        }
    }

    /**
     * The host's side of the account: it has no sign-in screen, so it signs in a user it makes up.
     */
    object Account : BullhornSdkListener {
        /** A user of the host app (made up). */
        val user = BullhornSdkLoginUser(sdkUserId = "example-user-1", fullName = "Sam Example", pictureUrl = null)

        private val scope = MainScope()

        override fun onLoginRequired(context: Context) {
            scope.launch {
                val response = BullhornSdk.getInstance().login(user)
                val text = response.value?.let { context.getString(R.string.example_host_logged_in, it.fullName ?: it.id) }
                    ?: context.getString(R.string.example_host_failed, response.exception.toString())
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onLogoutRequired(context: Context) {
            scope.launch {
                val response = BullhornSdk.getInstance().logout()
                val text = if (response.exception == null) context.getString(R.string.example_host_logged_out)
                    else context.getString(R.string.example_host_failed, response.exception.toString())
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /** Deep links that the host's intent filter (manifest) accepts and hands to the SDK. */
        const val DEEP_LINK_SCHEME = "bullhorn-example"
        const val DEEP_LINK_HOST = "open"

        /**
         * The host's own Firebase project (placeholders: this example has none), which push messages
         * need; an app built with the google-services plugin gets it from its resources instead.
         */
        private val firebaseOptions = FirebaseOptions.Builder()
            .setProjectId("example-host")
            .setApplicationId("1:100000000001:android:0a0b0c0d0e0f0a0b")
            .setApiKey("AIzaExampleHostPlaceholderKey0000000000")
            .setGcmSenderId("100000000001")
            .build()

        /** Once per process, as an app's Application.onCreate would do it. */
        fun initializeSdk(context: Context) {
            if (runCatching { BullhornSdk.getInstance() }.isSuccess) return
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context, firebaseOptions)
            }
            BullhornSdk.initialize(
                context,
                BullhornSdkConfiguration.Builder()
                    .setLaunchActivityClass(HostActivity::class.java)
                    .setListener(Account)
                    .setDeepLinkScheme(DEEP_LINK_SCHEME)
                    .setDeepLinkHost(DEEP_LINK_HOST)
                    .build()
            )
        }
    }
}
