/*
 * Binds the bh_fragment_toolbar layout, a LinearLayout holding an included app bar and a
 * FrameLayout content area. bind looks up the app bar's root, wraps it in its own
 * BhAppToolbarBinding, then looks up the content frame. A missing id ends in a
 * NullPointerException that names it.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhFragmentToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View, so the app bar's own views are reached through its
   * fields.
   */
  @NonNull
  public final BhAppToolbarBinding appbar;

  @NonNull
  public final FrameLayout fragmentContent;

  private BhFragmentToolbarBinding(@NonNull LinearLayout rootView, @NonNull BhAppToolbarBinding appbar,
      @NonNull FrameLayout fragmentContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.fragmentContent = fragmentContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhFragmentToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the LinearLayout root, not parent, is returned and
    // attaching is done by hand.
    View root = inflater.inflate(R.layout.bh_fragment_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The nested bind runs before fragment_content is checked. A view missing inside the app bar
      // therefore throws from BhAppToolbarBinding.bind first, even if fragment_content is also
      // absent.
      BhAppToolbarBinding binding_appbar = BhAppToolbarBinding.bind(appbar);

      id = R.id.fragment_content;
      FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      return new BhFragmentToolbarBinding((LinearLayout) rootView, binding_appbar, fragmentContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
