/*
 * Wraps the fragment_content layout, whose root is a FrameLayout, in an object exposing its error
 * panel with a message and a retry image, the swipe-to-refresh container with its RecyclerView,
 * and a circular loading indicator. inflate builds the tree from the layout resource and passes
 * its root to bind; bind can also be used on a tree inflated elsewhere. bind requires all six
 * children and stops at the first one missing, so the object is either built with every field set
 * or not built at all.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * ViewBinding interface to the layout fragment_content
 */
public final class FragmentContentBinding implements ViewBinding {
    /**
     * Kept private and returned through getRoot, which narrows the ViewBinding return type to
     * FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout contentError;

    @NonNull
    public final AppCompatTextView contentErrorMessage;

    @NonNull
    public final SwipeRefreshLayout contentLayout;

    @NonNull
    public final RecyclerView contentList;

    @NonNull
    public final CircularProgressIndicator contentLoading;

    @NonNull
    public final AppCompatImageView contentRetry;

    private FragmentContentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentError,
                                   @NonNull AppCompatTextView contentErrorMessage, @NonNull SwipeRefreshLayout contentLayout,
                                   @NonNull RecyclerView contentList, @NonNull CircularProgressIndicator contentLoading,
                                   @NonNull AppCompatImageView contentRetry) {
        this.rootView = rootView;
        this.contentError = contentError;
        this.contentErrorMessage = contentErrorMessage;
        this.contentLayout = contentLayout;
        this.contentList = contentList;
        this.contentLoading = contentLoading;
        this.contentRetry = contentRetry;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's own layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while keeping attachToRoot false lets the parent's layout params
        // apply to the root and still returns the root itself, which bind needs; the view is then
        // added explicitly only when asked.
        View root = inflater.inflate(R.layout.fragment_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContentBinding bind(@NonNull View rootView) {
        // Each step overwrites id before searching, so when a check fails id still names that
        // view; for example, a missing content_loading leaves id as R.id.content_loading even
        // though the four earlier views were found.
        int id = R.id.content_error;
        LinearLayout contentError = rootView.findViewById(id);
        if (contentError != null) {
            id = R.id.content_error_message;
            AppCompatTextView contentErrorMessage = rootView.findViewById(id);
            if (contentErrorMessage != null) {
                id = R.id.content_layout;
                SwipeRefreshLayout contentLayout = rootView.findViewById(id);
                if (contentLayout != null) {
                    id = R.id.content_list;
                    RecyclerView contentList = rootView.findViewById(id);
                    if (contentList != null) {
                        id = R.id.content_loading;
                        CircularProgressIndicator contentLoading = rootView.findViewById(id);
                        if (contentLoading != null) {
                            id = R.id.content_retry;
                            AppCompatImageView contentRetry = rootView.findViewById(id);
                            if (contentRetry != null) {
                                // The root cast succeeds only for a FrameLayout root; any other
                                // root type throws ClassCastException here, after all the children
                                // were found.
                                return new FragmentContentBinding(
                                        (FrameLayout) rootView,
                                        contentError,
                                        contentErrorMessage,
                                        contentLayout,
                                        contentList,
                                        contentLoading,
                                        contentRetry
                                );
                            }
                        }
                    }
                }
            }
        }

        // Reports the id by its resource name, such as com.veldevex.bullhorn:id/content_retry,
        // which is clearer than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
