/*
 * Binds the downloads layout: a FrameLayout root holding a RecyclerView, a second FrameLayout and
 * an included loading layout that is wrapped in its own nested BhContentLoadingBinding. Instances
 * come only from inflate or bind, and bind checks the three ids in order, throwing a
 * NullPointerException that names the first one absent.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhFragmentDownloadsBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final RecyclerView content;

    @NonNull public final FrameLayout contentEmpty;

    /**
     * A nested binding for the included loading layout, so its views are reached through this
     * field and not looked up again.
     */
    @NonNull public final BhContentLoadingBinding loading;

    private BhFragmentDownloadsBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView content, @NonNull FrameLayout contentEmpty,
            @NonNull BhContentLoadingBinding loading) {
        this.rootView = rootView;
        this.content = content;
        this.contentEmpty = contentEmpty;
        this.loading = loading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BhFragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BhFragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the layout's own root is returned. When given, parent
        // only shapes the root's layout params, and attachToParent true with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.bh_fragment_downloads, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BhFragmentDownloadsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.content;
            RecyclerView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.content_empty;
            FrameLayout contentEmpty = ViewBindings.findChildViewById(rootView, id);
            if (contentEmpty == null) {
                break missingId;
            }

            id = R.id.loading;
            // Looked up as a plain View because it only serves as the root passed to
            // BhContentLoadingBinding.bind, and its null check runs before that nested bind is
            // attempted.
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            BhContentLoadingBinding binding_loading = BhContentLoadingBinding.bind(loading);

            // The cast assumes the layout root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new BhFragmentDownloadsBinding((FrameLayout) rootView, content, contentEmpty,
                    binding_loading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
