/*
 * Binds the views of the bh_sheet_player_queue layout, which is a CoordinatorLayout root holding a
 * RecyclerView and an empty-state text view. Both inflate overloads funnel into bind. bind looks
 * up each child by ID and either returns a binding that holds all three references or throws with
 * the name of the first ID it could not find.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhSheetPlayerQueueBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final AppCompatTextView contentEmpty;

  private BhSheetPlayerQueueBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView content, @NonNull AppCompatTextView contentEmpty) {
    this.rootView = rootView;
    this.content = content;
    this.contentEmpty = contentEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetPlayerQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetPlayerQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent only supplies layout params and
    // the returned view is the layout root itself. Attaching here would return the parent instead,
    // and bind would then search the wrong view. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.bh_sheet_player_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetPlayerQueueBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.content;
      RecyclerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_empty;
      AppCompatTextView contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      return new BhSheetPlayerQueueBinding((CoordinatorLayout) rootView, content, contentEmpty);
    }
    // id still holds the last ID tried. If content was found but content_empty was not, the
    // message ends with content_empty's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
