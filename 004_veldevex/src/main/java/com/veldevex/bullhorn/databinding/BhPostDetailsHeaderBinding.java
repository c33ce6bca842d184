/*
 * Binds the views of the bh_post_details_header layout into one object, with a typed public field
 * per view. The root of that layout must be a LinearLayout. The inflate overloads build the view
 * tree and hand it to bind. bind looks up each required child by resource ID in a fixed order and
 * stops at the first one absent. The private constructor is reached only from bind, so callers
 * read the fields and use getRoot to place the tree on screen.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.main.fragment.postdetails.view.PostDetailsHeaderView;
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;
import com.veldevex.bullhorn.ui.view.tagtext.TagTextView;
import com.google.android.material.tabs.TabLayout;

public final class BhPostDetailsHeaderBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, whose return type is narrowed from View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDataTitle;

  @NonNull
  public final TagTextView postDescription;

  /**
   * The same object as rootView: bind casts the root itself instead of searching for a child, so
   * no lookup can fail for it.
   */
  @NonNull
  public final LinearLayout postDetailsRoot;

  @NonNull
  public final TabLayout postDetailsTabs;

  @NonNull
  public final PostDetailsHeaderView postDetailsView;

  @NonNull
  public final EmptyPlaceholderView postTranscriptEmpty;

  @NonNull
  public final FrameLayout postTranscriptLoading;

  private BhPostDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView postDataTitle, @NonNull TagTextView postDescription,
      @NonNull LinearLayout postDetailsRoot, @NonNull TabLayout postDetailsTabs,
      @NonNull PostDetailsHeaderView postDetailsView,
      @NonNull EmptyPlaceholderView postTranscriptEmpty,
      @NonNull FrameLayout postTranscriptLoading) {
    this.rootView = rootView;
    this.postDataTitle = postDataTitle;
    this.postDescription = postDescription;
    this.postDetailsRoot = postDetailsRoot;
    this.postDetailsTabs = postDetailsTabs;
    this.postDetailsView = postDetailsView;
    this.postTranscriptEmpty = postTranscriptEmpty;
    this.postTranscriptLoading = postTranscriptLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPostDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container until the caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPostDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so parent only supplies layout params. Attachment,
    // when asked for, is a separate addView, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bh_post_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is found with ViewBindings.findChildViewById under rootView. A null result breaks
   * out of the labelled block with id still holding the failing ID, so only a complete set of
   * views ever reaches the constructor.
   */
  @NonNull
  public static BhPostDetailsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.post_data_title;
      AppCompatTextView postDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (postDataTitle == null) {
        break missingId;
      }

      id = R.id.post_description;
      TagTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
        break missingId;
      }

      // Cast without a check: a root that is not a LinearLayout throws ClassCastException here,
      // after the two lookups above have passed.
      LinearLayout postDetailsRoot = (LinearLayout) rootView;

      id = R.id.post_details_tabs;
      TabLayout postDetailsTabs = ViewBindings.findChildViewById(rootView, id);
      if (postDetailsTabs == null) {
        break missingId;
      }

      id = R.id.post_details_view;
      PostDetailsHeaderView postDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (postDetailsView == null) {
        break missingId;
      }

      id = R.id.post_transcript_empty;
      EmptyPlaceholderView postTranscriptEmpty = ViewBindings.findChildViewById(rootView, id);
      if (postTranscriptEmpty == null) {
        break missingId;
      }

      id = R.id.post_transcript_loading;
      FrameLayout postTranscriptLoading = ViewBindings.findChildViewById(rootView, id);
      if (postTranscriptLoading == null) {
        break missingId;
      }

      return new BhPostDetailsHeaderBinding((LinearLayout) rootView, postDataTitle, postDescription,
          postDetailsRoot, postDetailsTabs, postDetailsView, postTranscriptEmpty,
          postTranscriptLoading);
    }
    // Reached only through a break. getResourceName turns the last assigned id into its full
    // resource name for the message, so a missing post_details_tabs is reported under that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
