/*
 * Wraps the fragment_downloads layout, whose root is a LinearLayout, holding a toolbar section, a
 * RecyclerView of content, an empty-state frame with an icon and a title, and a loading section.
 * The toolbar and loading sections are bound as nested bindings, AppToolbarBinding and
 * ContentLoadingBinding, from the views found under the appbar and loading ids. inflate creates
 * the tree and forwards its root to bind, which checks the children in a fixed order and reports
 * the first one missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class FragmentDownloadsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding over the toolbar section; its views are reached through this object, for
     * example appbar.toolbarTitle.
     */
    @NonNull
    public final AppToolbarBinding appbar;

    @NonNull
    public final RecyclerView content;

    @NonNull
    public final FrameLayout contentEmpty;

    @NonNull
    public final AppCompatImageView emptyIcon;

    @NonNull
    public final AppCompatTextView emptyTitle;

    @NonNull
    public final ContentLoadingBinding loading;

    private FragmentDownloadsBinding(@NonNull LinearLayout rootView, @NonNull AppToolbarBinding appbar,
                                     @NonNull RecyclerView content, @NonNull FrameLayout contentEmpty,
                                     @NonNull AppCompatImageView emptyIcon, @NonNull AppCompatTextView emptyTitle,
                                     @NonNull ContentLoadingBinding loading) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.content = content;
        this.contentEmpty = contentEmpty;
        this.emptyIcon = emptyIcon;
        this.emptyTitle = emptyTitle;
        this.loading = loading;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the LinearLayout root that bind casts,
        // not the parent.
        View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDownloadsBinding bind(@NonNull View rootView) {
        int id = R.id.appbar;
        View appbar = rootView.findViewById(id);
        if (appbar != null) {
            // The nested bind runs before the remaining lookups, so a toolbar section missing its
            // toolbar or toolbar_title child throws from AppToolbarBinding with that id, even if
            // content is also absent; it also throws ClassCastException if the appbar view is not
            // an AppBarLayout.
            AppToolbarBinding appbarBinding = AppToolbarBinding.bind(appbar);

            id = R.id.content;
            RecyclerView content = rootView.findViewById(id);
            if (content != null) {
                id = R.id.content_empty;
                FrameLayout contentEmpty = rootView.findViewById(id);
                if (contentEmpty != null) {
                    id = R.id.empty_icon;
                    AppCompatImageView emptyIcon = rootView.findViewById(id);
                    if (emptyIcon != null) {
                        id = R.id.empty_title;
                        AppCompatTextView emptyTitle = rootView.findViewById(id);
                        if (emptyTitle != null) {
                            id = R.id.loading;
                            // Fetched as a plain View; what it must contain is checked by
                            // ContentLoadingBinding.bind rather than here.
                            View loading = rootView.findViewById(id);
                            if (loading != null) {
                                ContentLoadingBinding loadingBinding = ContentLoadingBinding.bind(loading);

                                return new FragmentDownloadsBinding((LinearLayout) rootView,
                                        appbarBinding,
                                        content,
                                        contentEmpty,
                                        emptyIcon,
                                        emptyTitle,
                                        loadingBinding
                                );
                            }
                        }
                    }
                }
            }
        }

        // Reached when any direct lookup fails; id then holds the missing one, such as
        // R.id.empty_title when the icon was found but the title was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
