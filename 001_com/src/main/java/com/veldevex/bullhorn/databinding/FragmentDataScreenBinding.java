/*
 * Binds the fragment_data_screen layout, whose only named child is a nested view handled by
 * FragmentContentBinding. bind finds that child by id, binds it as the nested binding's root, and
 * wraps the result with the outer LinearLayout root.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class FragmentDataScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding whose root is the view with id content; that view's children are reached
   * through it, not through this class.
   */
  @NonNull
  public final FragmentContentBinding content;

  private FragmentDataScreenBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_data_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only this id is checked here; any checks on the nested view's own children are left to
      // FragmentContentBinding.bind.
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      FragmentContentBinding binding_content = FragmentContentBinding.bind(content);

      // The LinearLayout cast runs only after the lookup succeeds, so a missing content view is
      // reported before a wrong root type is noticed.
      return new FragmentDataScreenBinding((LinearLayout) rootView, binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
