/*
 * Receives the install referrer broadcast and reads its referrer extra as a query string. When
 * that string has a utm_source parameter, the source is passed to handleReferralSource, which by
 * default tracks it as an event.
 */
package com.telvovia.commonlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.d("Install referrer url: " + intent.toUri(0));
            final String referrerParams = intent.getStringExtra("referrer");
            if (referrerParams != null) {
                Log.d("Install referrer params: " + referrerParams);
                // The referrer extra is a bare query string. The placeholder prefix makes Uri
                // parse all of it as the query, so utm_source=abc&utm_medium=x yields source abc.
                final Uri utmUri = Uri.parse("dummyhost?" + referrerParams);
                final String utmSource = utmUri.getQueryParameter("utm_source");
                if (utmSource != null) {
                    Log.d("Install referrer source: " + utmSource);
                    handleReferralSource(context, utmSource);
                }
            }
        }
    }

    /**
     * Can be overridden; for source abc the default records the event install_ref_abc.
     */
    protected void handleReferralSource(final Context context, final String referralSource) {
        Tracker.getInstance().trackEvent("install_ref_" + referralSource);
    }
}
