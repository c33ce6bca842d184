/*
 * Binds the bh_post_logo layout, whose root is itself a PictureLogoView, so binding needs no child
 * lookups, and postIcon and rootView are the same object. inflate optionally attaches the inflated
 * root to parent and passes it to bind.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhPostLogoBinding implements ViewBinding {
  @NonNull
  private final PictureLogoView rootView;

  @NonNull
  public final PictureLogoView postIcon;

  private BhPostLogoBinding(@NonNull PictureLogoView rootView, @NonNull PictureLogoView postIcon) {
    this.rootView = rootView;
    this.postIcon = postIcon;
  }

  @Override
  @NonNull
  public PictureLogoView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPostLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPostLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_post_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPostLogoBinding bind(@NonNull View rootView) {
    // The explicit null check yields a NullPointerException naming the parameter. Past it, the
    // cast throws ClassCastException for a root of any other type, since there is no missing-ID
    // path here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PictureLogoView postIcon = (PictureLogoView) rootView;

    return new BhPostLogoBinding((PictureLogoView) rootView, postIcon);
  }
}
