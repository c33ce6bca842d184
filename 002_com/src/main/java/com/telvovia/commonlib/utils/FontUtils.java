/*
 * Loads fonts from app assets by a base path plus a style postfix, caches each Typeface in a
 * static map keyed by its full asset path, and applies it to TextViews. The public applyTypeface
 * reads the view's current style, getTypeface builds the postfixed asset path for that style, and
 * the private applyTypeface asks the view to synthesize any bold or italic the loaded font lacks.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

public class FontUtils
{
    private static final String NORMAL_POSTFIX = "_normal";
    private static final String BOLD_POSTFIX = "_bold";
    private static final String ITALIC_POSTFIX = "_italic";
    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * For a styled request both lookups run, styled first: with path "fonts/Roboto" and
     * BOLD_ITALIC they are "fonts/Roboto_bold_italic" and "fonts/Roboto_normal". The normal
     * variant is therefore loaded and cached even when the styled one exists.
     */
    public static Typeface getTypeface(final Context context, String path, int style)
    {
        if (Assert.ASSERT(context != null && !TextUtils.isEmpty(path)))
        {
            if ((style & Typeface.BOLD) != 0 || (style & Typeface.ITALIC) != 0)
            {
                return CommonUtils.firstNonNull(new Typeface[]{
                        getTypeface(context.getAssets(), getTypefacePath(path, style)),
                        getTypeface(context.getAssets(), getTypefacePath(path, Typeface.NORMAL))});
            }
            return getTypeface(context.getAssets(), getTypefacePath(path, style));
        }
        return null;
    }

    public static boolean applyTypeface(final TextView textView, final String path)
    {
        if (Assert.ASSERT(textView != null && !TextUtils.isEmpty(path)))
        {
            final Typeface typeface = textView.getTypeface();
            final int style = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
            return applyTypeface(textView, getTypeface(textView.getContext(), path, style), style);
        }
        return false;
    }

    private static boolean applyTypeface(final TextView textView, final Typeface typeface, int style)
    {
        if (typeface != null)
        {
            int paintStyle = Typeface.NORMAL;
            // Example: a bold request served by a regular font adds BOLD here, so the view fakes
            // bold; a font that is already bold leaves paintStyle NORMAL and is not emboldened a
            // second time.
            if ((style & Typeface.BOLD) != 0 && !typeface.isBold())
            {
                paintStyle |= Typeface.BOLD;
            }
            if ((style & Typeface.ITALIC) != 0 && !typeface.isItalic())
            {
                paintStyle |= Typeface.ITALIC;
            }
            textView.setTypeface(typeface, paintStyle);
            return true;
        }
        return false;
    }

    /**
     * No file extension is added, so the asset must exist under the exact postfixed name, such as
     * "fonts/Roboto_bold".
     */
    private static String getTypefacePath(final String path, int style)
    {
        String typefacePath = path;
        if ((style & Typeface.BOLD) == 0 && (style & Typeface.ITALIC) == 0)
        {
            typefacePath += NORMAL_POSTFIX;
        } else
        {
            if ((style & Typeface.BOLD) != 0)
            {
                typefacePath += BOLD_POSTFIX;
            }
            if ((style & Typeface.ITALIC) != 0)
            {
                typefacePath += ITALIC_POSTFIX;
            }
        }
        return typefacePath;
    }

    /**
     * A failed load is swallowed and not cached, so a missing asset is tried again on each call.
     */
    private static Typeface getTypeface(AssetManager assetManager, String path)
    {
        Typeface typeface = sTypefaces.get(path);
        if (typeface == null)
        {
            try
            {
                typeface = Typeface.createFromAsset(assetManager, path);
                if (typeface != null)
                {
                    sTypefaces.put(path, typeface);
                }
            } catch (Exception e)
            {
            }
        }
        return typeface;
    }
}
