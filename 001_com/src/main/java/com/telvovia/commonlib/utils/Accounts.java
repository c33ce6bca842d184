/*
 * Looks up the first Google-type account registered on the device and returns its name, or a
 * trimmed, lowercased form of it when it has email shape. getCurrentAccountEmail builds on
 * getCurrentAccountName, so every failure there (null context, no accounts, an exception) reaches
 * it as null and yields null.
 */
package com.telvovia.commonlib.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.Locale;

//===============================================================================
@SuppressWarnings("WeakerAccess, unused")
public class Accounts
{
    private final static Log.Logger LOGGER = new Log.Logger(Accounts.class);

    /**
     * Account type passed to AccountManager so that only Google accounts are considered.
     */
    private final static String GOOGLE_ACCOUNT_TYPE = "com.google";

    //---------------------------------------------------------------------------
    public static String getCurrentAccountName(final Context context)
    {
        // A null context skips the lookup and returns null without logging.
        if (context != null)
        {
            try
            {
                final AccountManager accountManager = AccountManager.get(context);
                final Account[] accounts = accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE);
                // With several Google accounts, the first entry of the returned array wins; an
                // empty array gives null.
                return (accounts.length > 0 ? accounts[0].name : null);
            }
            catch (final Exception e)
            {
                // Any exception, such as a refused account permission, is logged and the method
                // falls through to return null.
                LOGGER.e("Failed to read account name", e);
            }
        }
        return null;
    }

    //---------------------------------------------------------------------------
    public static String getCurrentAccountEmail(final Context context)
    {
        String ret = Accounts.getCurrentAccountName(context);
        ret = TextUtils.trim(ret);
        // A padded, mixed-case address is trimmed, matched against Android's email pattern, then
        // lowercased in the default locale; any name that is not email-shaped becomes null.
        if (!TextUtils.isEmpty(ret) && Patterns.EMAIL_ADDRESS.matcher(ret).matches())
            ret = ret.toLowerCase(Locale.getDefault());
        else
            ret = null;
        return ret;
    }
}
//===============================================================================
