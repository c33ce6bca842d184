/*
 * Inflates or binds the fragment_downloads layout and holds its FrameLayout root, a RecyclerView,
 * an empty-state FrameLayout and an included loading section wrapped in ContentLoadingBinding.
 * inflate delegates to bind, which resolves the three children in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. A returned binding therefore never
 * carries a null field.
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

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final FrameLayout contentEmpty;

  @NonNull
  public final ContentLoadingBinding loading;

  private FragmentDownloadsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView content,
      @NonNull FrameLayout contentEmpty, @NonNull ContentLoadingBinding loading) {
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
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and no attachment, so the root gets no
    // parent-derived layout params and the caller must add it to a container itself.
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
    // A missing required view breaks out to the error below.
    int id;
    // Lookups run in order and stop at the first missing one. id then holds that view's id, so the
    // error names it, e.g. "com.veldevex.bullhorn:id/content_empty".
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
      // The loading child is looked up as a plain View and only then wrapped by
      // ContentLoadingBinding.bind, so the nested binding is built only after the two earlier
      // lookups succeeded.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_loading = ContentLoadingBinding.bind(loading);

      return new FragmentDownloadsBinding((FrameLayout) rootView, content, contentEmpty,
          binding_loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
