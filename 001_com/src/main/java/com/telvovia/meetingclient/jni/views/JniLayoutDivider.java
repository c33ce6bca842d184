package com.telvovia.meetingclient.jni.views;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.telvovia.commonlib.utils.Assert;

public class JniLayoutDivider {

    /**
     * Returns an explicit thickness when thickness is positive; otherwise the divider's intrinsic size
     * along the layout's main axis, or 0 when there is no drawable.
     */
    public static int resolveItemsDividerThickness(int orientation, Drawable dividerDrawable, int thickness) {
        if (thickness > 0) {
            return thickness;
        }
        if (dividerDrawable != null) {
            switch (orientation) {
                case LinearLayout.HORIZONTAL:
                    // Intrinsic sizes can be -1 for drawables with no size, so negatives are
                    // clamped to 0.
                    return Math.max(dividerDrawable.getIntrinsicWidth(), 0);
                case LinearLayout.VERTICAL:
                    return Math.max(dividerDrawable.getIntrinsicHeight(), 0);
                default:
                    Assert.ASSERT();
                    break;
            }
        }
        return 0;
    }
}
