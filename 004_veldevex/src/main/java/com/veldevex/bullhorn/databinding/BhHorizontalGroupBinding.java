/*
 * Wraps an inflated bh_horizontal_group layout so callers reach its root LinearLayout, its
 * RecyclerView and its two text views through typed fields instead of repeated id lookups. Both
 * inflate overloads end in bind, which resolves every child once. It then either returns a fully
 * populated binding or throws. Because the constructor is private, a binding exists only after all
 * three children were found, so the public fields are never null once it is handed out.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhHorizontalGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView groupRecycler;

  @NonNull
  public final AppCompatTextView groupSeeAll;

  @NonNull
  public final AppCompatTextView groupTitle;

  private BhHorizontalGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView groupRecycler, @NonNull AppCompatTextView groupSeeAll,
      @NonNull AppCompatTextView groupTitle) {
    this.rootView = rootView;
    this.groupRecycler = groupRecycler;
    this.groupSeeAll = groupSeeAll;
    this.groupTitle = groupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhHorizontalGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhHorizontalGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout params;
    // attaching is done by the explicit addView below, which means parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bh_horizontal_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhHorizontalGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.group_recycler;
      RecyclerView groupRecycler = ViewBindings.findChildViewById(rootView, id);
      if (groupRecycler == null) {
        break missingId;
      }

      id = R.id.group_see_all;
      AppCompatTextView groupSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (groupSeeAll == null) {
        break missingId;
      }

      id = R.id.group_title;
      AppCompatTextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so bind expects a LinearLayout and raises
      // ClassCastException for any other root type.
      return new BhHorizontalGroupBinding((LinearLayout) rootView, groupRecycler, groupSeeAll,
          groupTitle);
    }
    // Example: if group_recycler is found but group_see_all is not, id still holds
    // R.id.group_see_all, group_title is never checked, and getResourceName yields a
    // "package:id/group_see_all" style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
