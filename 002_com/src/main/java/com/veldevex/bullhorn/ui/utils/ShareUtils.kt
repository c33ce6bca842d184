/*
 * Starts other apps for sharing text, opening a web link in a Custom Tab, composing an email, and
 * placing a phone call. Every method catches exceptions and prints the stack trace instead of
 * throwing. Only shareText reports success, and it returns false when an exception is caught.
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
    /**
     * Lists every activity that accepts plain-text ACTION_SEND, builds an explicit intent for each
     * one outside this app, and passes them to the chooser as initial intents.
     */
    fun shareText(activity: Activity, text: String?): Boolean {
        try {
            val shareIntentList: MutableList<Intent> = ArrayList()
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)

            val resolveInfoList = activity.packageManager
                    .queryIntentActivities(sendIntent, 0)
            if (resolveInfoList.isNotEmpty()) {
                for (resolveInfo in resolveInfoList) {
                    // Skipping this app's own package keeps the app from offering itself as a
                    // share target.
                    if (resolveInfo.activityInfo.packageName != activity.packageName) {
                        val packageName = resolveInfo.activityInfo.packageName
                        val entryName = resolveInfo.activityInfo.name
                        val shareIntent = Intent()
                        shareIntent.component = ComponentName(packageName, entryName)
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.type = "text/plain"
                        shareIntent.setPackage(packageName)
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
                        shareIntentList.add(shareIntent)
                    }
                }
            }

            // Create chooser with the other apps' share intents as initial intents
            val chooser = Intent.createChooser(sendIntent, activity.getString(R.string.bh_send_to))
            // NEW_TASK lets the chooser start even when the caller is not running in a normal
            // task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toTypedArray())
            activity.startActivity(chooser)
            // True only means the chooser was started, not that the user shared anything.
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
    }

    /**
     * A null or blank URL is ignored.
     */
    fun openWebLink(context: Context, url: String?) {
        if ((url == null) || url.isBlank()) return

        val builder = CustomTabsIntent.Builder()

        val customTabsIntent = builder.build()

        try {
            var uri = Uri.parse(url)

            if (uri.scheme == null) {
                uri = Uri.parse("http://$url")
            }

            customTabsIntent.launchUrl(context, uri)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun openEmail(context: Context, email: String) {
        try {
            // SENDTO with a mailto: URI is handled only by email apps; with no such app, the start
            // fails and the exception is printed.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$email")
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun callPhoneNumber(context: Context, phoneNumber: String) {
        try {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it the
            // SecurityException is caught and printed.
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:" + phoneNumber)
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
