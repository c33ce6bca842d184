/*
 * Wraps the bh_post_details_header layout: a LinearLayout root holding title and description text,
 * a TabLayout, a PostDetailsHeaderView and the transcript's empty and loading views. inflate
 * always inflates without attaching, adds the result to parent if asked, then hands it to bind.
 * bind resolves six children by ID under the root and throws NullPointerException naming the first
 * absent one. On success every public field is non-null, and postDetailsRoot is the root itself.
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
import com.google.android.material.tabs.TabLayout;

public final class BhPostDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDataTitle;

  @NonNull
  public final AppCompatTextView postDescription;

  /**
   * Same instance as rootView, exposed under its layout ID.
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
      @NonNull AppCompatTextView postDataTitle, @NonNull AppCompatTextView postDescription,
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
    // With no parent, the root gets no layout params from a container and stays detached; the
    // caller must add getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPostDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true, inflate would return parent instead of the new
    // root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.bh_post_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPostDetailsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error path, with id still set to the
    // view that was missing.
    missingId: {
      id = R.id.post_data_title;
      AppCompatTextView postDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (postDataTitle == null) {
        break missingId;
      }

      id = R.id.post_description;
      AppCompatTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root of the wrong type throws ClassCastException only
      // after post_data_title and post_description were found.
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
    // For example, if post_details_tabs is absent, id holds R.id.post_details_tabs and the message
    // ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
