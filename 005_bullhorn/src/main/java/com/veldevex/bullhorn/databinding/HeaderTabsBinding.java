/*
 * Binds the header tabs layout. The inflate overloads create the view tree from
 * R.layout.header_tabs and hand its root to bind. bind requires a Material TabLayout with id
 * header_tabs under a LinearLayout root, and otherwise throws before any binding is created.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.tabs.TabLayout;

/**
 * A view binding for header tabs layout.
 */
@SuppressWarnings("NullableProblems")
public final class HeaderTabsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A Material Components TabLayout. It is non-null for the life of the binding because bind
     * throws before construction when it is missing.
     */
    @NonNull
    public final TabLayout headerTabs;

    private HeaderTabsBinding(@NonNull LinearLayout rootView, @NonNull TabLayout headerTabs) {
        this.rootView = rootView;
        this.headerTabs = headerTabs;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag given to the inflater is always false. The parent only shapes the root's
        // LayoutParams, and addView below attaches it when asked, which requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.header_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderTabsBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.header_tabs;
        // The implicit cast to TabLayout fails with ClassCastException if header_tabs belongs to a
        // view of another class.
        TabLayout headerTabs = rootView.findViewById(id);
        if (headerTabs != null) {
            // Both checks must hold: the tab view must be found and the root must be a
            // LinearLayout, or the cast throws.
            return new HeaderTabsBinding((LinearLayout) rootView, headerTabs);
        }
        // Only the missing-header_tabs case gets here. The message carries the resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
