/*
 * Binds a layout made of a title text view and a RecyclerView under a LinearLayout root. The
 * inflate overloads build the tree and delegate to bind. bind looks up group_recycler, then
 * group_title, and returns a binding only when both exist. When one is missing, it throws naming
 * the first missing id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * A view binding for horizontal group layout.
 */
@SuppressWarnings("NullableProblems")
public final class HorizontalGroupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The binding holds only this reference. It does not set an adapter or a layout manager on the
     * RecyclerView; that is left to the caller.
     */
    @NonNull
    public final RecyclerView groupRecycler;

    @NonNull
    public final AppCompatTextView groupTitle;

    private HorizontalGroupBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView groupRecycler, @NonNull AppCompatTextView groupTitle) {
        this.rootView = rootView;
        this.groupRecycler = groupRecycler;
        this.groupTitle = groupTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HorizontalGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HorizontalGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies LayoutParams only. When attachToParent is true, the root is added
        // explicitly below, and that requires a non-null parent.
        View root = inflater.inflate(R.layout.horizontal_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HorizontalGroupBinding bind(@NonNull View rootView) {
        // Keeps the last id tried so the throw reports it.
        int id;
        // group_recycler is looked up first. If it is missing, id still equals group_recycler at
        // the throw, and group_title is never searched.
        id = R.id.group_recycler;
        RecyclerView groupRecycler = rootView.findViewById(id);
        if (groupRecycler != null) {
            // Overwrites id before the second lookup. If only group_title is missing, the message
            // names group_title.
            id = R.id.group_title;
            AppCompatTextView groupTitle = rootView.findViewById(id);
            if (groupTitle != null) {
                // The LinearLayout cast applies only after both children are found, and throws
                // ClassCastException for a root of another type.
                return new HorizontalGroupBinding((LinearLayout) rootView, groupRecycler, groupTitle);
            }
        }
        // Reached when either lookup returned null. getResourceName turns the stored id into a
        // package:id/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
