/*
 * Binds a small layout with a text view and an image view under a LinearLayout root. The inflate
 * overloads create the tree and pass the root to bind. bind checks reaction_count, then
 * reaction_icon, and builds the binding only when both are found, throwing otherwise.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * Immutable holder for the reaction item's root and its two child views. Instances come only from
 * bind or inflate, because the constructor is private.
 */
@SuppressWarnings("NullableProblems")
public final class ItemChatReactionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A text view bound from reaction_count. The binding does not put any text into it.
     */
    @NonNull
    public final AppCompatTextView reactionCount;

    @NonNull
    public final AppCompatImageView reactionIcon;

    private ItemChatReactionBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView reactionCount, @NonNull AppCompatImageView reactionIcon) {
        this.rootView = rootView;
        this.reactionCount = reactionCount;
        this.reactionIcon = reactionIcon;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChatReactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChatReactionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the root gets LayoutParams from parent, if one is given.
        // It is added to parent only when attachToParent is true, and then parent must not be
        // null.
        View root = inflater.inflate(R.layout.item_chat_reaction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChatReactionBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.reaction_count;
        // The first lookup. If reaction_count is missing, the chain stops here, and id names it in
        // the exception.
        AppCompatTextView reactionCount = rootView.findViewById(id);
        if (reactionCount != null) {
            // id is updated before the icon lookup. A missing reaction_icon is therefore reported
            // as reaction_icon, not reaction_count.
            id = R.id.reaction_icon;
            AppCompatImageView reactionIcon = rootView.findViewById(id);
            if (reactionIcon != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException after
                // both children were found.
                return new ItemChatReactionBinding((LinearLayout) rootView, reactionCount, reactionIcon);
            }
        }
        // Only a missing child reaches this line. The message gives the resource name of the first
        // id whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
