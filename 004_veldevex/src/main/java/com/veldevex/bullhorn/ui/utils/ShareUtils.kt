/*
 * Helpers that hand work to other apps: a share chooser for plain text, a Custom Tab for a web
 * link, and a direct phone call. Each wraps its launch in try/catch and prints the stack trace
 * instead of throwing. Only shareText reports the outcome, returning true once startActivity has
 * returned.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.veldevex.bullhorn.R

object ShareUtils {

    fun shareText(activity: Activity, text: String?): Boolean {

        var awcSuccess = false
        try {
            val shareIntentList = ArrayList<Intent>()
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // Every activity that accepts this plain-text send is listed so the chooser can also
            // be given explicit per-app intents.
            val resolveInfoList = activity.packageManager.queryIntentActivities(intent, 0)
            if (resolveInfoList.isNotEmpty()) {
                for (resolveInfo in resolveInfoList) {
                    // Activities in this app's own package are left out of the explicit list.
                    if (resolveInfo.activityInfo.packageName != activity.packageName) {
                        val packageName: String = resolveInfo.activityInfo.packageName
                        val name = resolveInfo.activityInfo.name
                        val shareIntent = Intent()
                        shareIntent.component =
                            ComponentName(packageName, name)
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.type = "text/plain"
                        shareIntent.setPackage(packageName)
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
                        shareIntentList.add(shareIntent)
                    }
                }
            }
            // The chooser wraps the generic intent, and the explicit per-app intents go in
            // EXTRA_INITIAL_INTENTS; when no other app matched, that array is empty.
            val chooserIntent = Intent.createChooser(intent, activity.getString(R.string.bh_send_to))
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toTypedArray())
            activity.startActivity(chooserIntent)
            // Reached only when startActivity did not throw, so a missing handler or any other
            // exception leaves the result false.
            awcSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return awcSuccess
    }

    fun openWebLink(context: Context, url: String?) {
        // A null or blank url does nothing.
        if (!url.isNullOrBlank()) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            try {
                var uri = Uri.parse(url)
                if (uri.scheme == null) {
                    uri = Uri.parse("http://$url")
                }
                customTabsIntent.launchUrl(context, uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun callPhoneNumber(context: Context, phoneNumber: String) {
        try {
            // ACTION_CALL places the call directly rather than opening the dialer and needs the
            // CALL_PHONE permission; a refused launch ends in the catch below.
            context.startActivity(Intent(Intent.ACTION_CALL).apply {
                data = Uri.parse("tel:$phoneNumber")
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
