/*
 * Supplies Cast framework options using the same receiver app id from which CastManager builds its
 * route selector, so discovery and sessions target one receiver.
 */
package com.telvovia.commonlib.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

@SuppressWarnings("unused")
public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(final Context context) {
        final String appId = CastManager.getAppId(context);
        return new CastOptions.Builder()
                .setReceiverApplicationId(appId).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(final Context context) {
        // No additional session providers are offered.
        return null;
    }
}
