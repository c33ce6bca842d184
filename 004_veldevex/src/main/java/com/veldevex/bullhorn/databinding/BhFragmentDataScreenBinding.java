/*
 * Binds bh_fragment_data_screen, a LinearLayout root that contains an included content layout.
 * bind finds the included root by the id content and delegates to BhFragmentContentBinding.bind.
 * This holder therefore exposes those six views through the content field rather than directly.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhFragmentDataScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested holder, not a View; its own getRoot gives the FrameLayout found under the id content.
   */
  @NonNull
  public final BhFragmentContentBinding content;

  private BhFragmentDataScreenBinding(@NonNull LinearLayout rootView,
      @NonNull BhFragmentContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhFragmentDataScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentDataScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_fragment_data_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentDataScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // If any view inside the included layout is missing, this nested call throws before the
      // outer holder is built. The message then carries that inner view's id, not content.
      BhFragmentContentBinding binding_content = BhFragmentContentBinding.bind(content);

      return new BhFragmentDataScreenBinding((LinearLayout) rootView, binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
