/*
 * Gives typed access to the web fragment layout. Either inflate overload builds the view tree and
 * passes its root to bind. bind requires a WebView with id web_view inside a FrameLayout root
 * before returning an immutable binding.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * A view binding for the web fragment layout.
 */
@SuppressWarnings("NullableProblems")
public final class FragmentWebBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found by bind under web_view in the root or its descendants, and never null once the binding
     * exists.
     */
    @NonNull
    public final WebView webView;

    private FragmentWebBinding(@NonNull FrameLayout rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout attributes become LayoutParams.
        // Attachment waits for the explicit addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.web_view;
        WebView webView = rootView.findViewById(id);
        if (webView != null) {
            // The FrameLayout cast throws ClassCastException if the root is any other type, even
            // when web_view was found.
            return new FragmentWebBinding((FrameLayout) rootView, webView);
        }
        // Reached only when web_view is absent. getResourceName gives a name of the form
        // package:id/web_view for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
