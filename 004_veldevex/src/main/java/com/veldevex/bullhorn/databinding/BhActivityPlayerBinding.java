/*
 * Wraps the bh_activity_player layout, which has a LinearLayout root, and exposes its content area
 * and the root itself as typed fields. inflate builds the view tree and routes it through bind,
 * which checks the single required child before constructing the instance.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout activityContent;

  @NonNull
  public final LinearLayout activityRoot;

  private BhActivityPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout activityContent, @NonNull LinearLayout activityRoot) {
    this.rootView = rootView;
    this.activityContent = activityContent;
    this.activityRoot = activityRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root matching layout parameters without attaching it.
    // The addView below then attaches it only on request, and needs a non-null parent when it
    // does.
    View root = inflater.inflate(R.layout.bh_activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhActivityPlayerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.activity_content;
      ConstraintLayout activityContent = ViewBindings.findChildViewById(rootView, id);
      if (activityContent == null) {
        break missingId;
      }

      // activityRoot and rootView are the same object, cast from the view given to bind; a root of
      // another type throws ClassCastException here.
      LinearLayout activityRoot = (LinearLayout) rootView;

      return new BhActivityPlayerBinding((LinearLayout) rootView, activityContent, activityRoot);
    }
    // activity_content is the only lookup in this layout, so the reported name is always that ID's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
