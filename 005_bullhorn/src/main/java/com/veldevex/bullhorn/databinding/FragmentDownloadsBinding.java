/*
 * Wraps the fragment_downloads layout: a FrameLayout root with a RecyclerView, an empty-state
 * frame with an icon and title, and an included loading layout. bind looks up the five children by
 * ID. For the loading view it hands off to ContentLoadingBinding.bind, so the nested layout is
 * exposed as its own holder rather than a bare view. Any missing ID stops construction with an
 * exception naming it.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final FrameLayout contentEmpty;

  @NonNull
  public final AppCompatImageView emptyIcon;

  @NonNull
  public final AppCompatTextView emptyTitle;

  /**
   * A nested holder, not a view. Its root is the view found under R.id.loading.
   */
  @NonNull
  public final ContentLoadingBinding loading;

  private FragmentDownloadsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView content,
      @NonNull FrameLayout contentEmpty, @NonNull AppCompatImageView emptyIcon,
      @NonNull AppCompatTextView emptyTitle, @NonNull ContentLoadingBinding loading) {
    this.rootView = rootView;
    this.content = content;
    this.contentEmpty = contentEmpty;
    this.emptyIcon = emptyIcon;
    this.emptyTitle = emptyTitle;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      RecyclerView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_empty;
      FrameLayout contentEmpty = rootView.findViewById(id);
      if (contentEmpty == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      AppCompatImageView emptyIcon = rootView.findViewById(id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_title;
      AppCompatTextView emptyTitle = rootView.findViewById(id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.loading;
      // Looked up as a plain View because ContentLoadingBinding.bind checks its concrete type by
      // casting it to CircularProgressIndicator.
      View loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }
      // Runs after the null check, so a missing loading view is reported by ID, while a wrong type
      // surfaces as ClassCastException from the nested bind.
      ContentLoadingBinding binding_loading = ContentLoadingBinding.bind(loading);

      return new FragmentDownloadsBinding((FrameLayout) rootView, content, contentEmpty, emptyIcon,
          emptyTitle, binding_loading);
    }
    // getResourceName turns the stored int into a package:type/entry string, such as
    // package:id/empty_icon, which makes the failure readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
