/*
 * Wraps the empty_placeholder layout, a LinearLayout root holding one required text view, and
 * exposes that text view as emptyText after a single lookup in bind.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class EmptyPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView emptyText;

  private EmptyPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView emptyText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root. Adding it to parent
    // afterwards needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.empty_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required child, id can only be R.id.empty_text when the block is left, so that is
      // the name the exception reports.
      id = R.id.empty_text;
      AppCompatTextView emptyText = rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      // The root cast runs only after the child is found, so a missing child is reported before a
      // wrong root type.
      return new EmptyPlaceholderBinding((LinearLayout) rootView, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
