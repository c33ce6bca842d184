/*
 * Wraps the app_toolbar layout, whose root is an AppBarLayout, in an object holding typed
 * references to the bar, its Toolbar and the title text view. Callers get one through inflate,
 * which builds the view tree and hands its root to bind, or by calling bind on a tree that already
 * exists. bind looks up each required child and, if one is absent, throws with that id's resource
 * name.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.appbar.AppBarLayout;

public final class AppToolbarBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatTextView toolbarTitle;

    private AppToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appbar,
                              @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle) {
        this.rootView = rootView;
        // appbar and rootView are the same object, because bind passes the root view for both.
        this.appbar = appbar;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    @Override
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root rather than the
        // parent; attaching separately keeps bind working on the AppBarLayout itself.
        View root = inflater.inflate(R.layout.app_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppToolbarBinding bind(@NonNull View rootView) {
        AppBarLayout appbar = (AppBarLayout) rootView;

        // id holds the last id looked up, so if toolbar is found but toolbar_title is not, the
        // exception names toolbar_title.
        int id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar != null) {
            id = R.id.toolbar_title;
            AppCompatTextView toolbarTitle = rootView.findViewById(id);
            if (toolbarTitle != null) {
                return new AppToolbarBinding((AppBarLayout) rootView, appbar, toolbar, toolbarTitle);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
