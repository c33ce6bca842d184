/*
 * Binds the item_linear_stream layout: a LinearLayout root with the text views streamButton,
 * streamLater, streamNext, streamPhoneNumber and streamTitle, the image view streamCallIcon and
 * the ShapeableImageView streamIcon. inflate creates the view tree and passes it to bind. bind
 * looks up all seven children by ID in a fixed order and throws at the first absent one, so a
 * built instance has no null fields.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemLinearStreamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView streamButton;

  @NonNull
  public final AppCompatImageView streamCallIcon;

  @NonNull
  public final ShapeableImageView streamIcon;

  @NonNull
  public final AppCompatTextView streamLater;

  @NonNull
  public final AppCompatTextView streamNext;

  @NonNull
  public final AppCompatTextView streamPhoneNumber;

  @NonNull
  public final AppCompatTextView streamTitle;

  private ItemLinearStreamBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView streamButton, @NonNull AppCompatImageView streamCallIcon,
      @NonNull ShapeableImageView streamIcon, @NonNull AppCompatTextView streamLater,
      @NonNull AppCompatTextView streamNext, @NonNull AppCompatTextView streamPhoneNumber,
      @NonNull AppCompatTextView streamTitle) {
    this.rootView = rootView;
    this.streamButton = streamButton;
    this.streamCallIcon = streamCallIcon;
    this.streamIcon = streamIcon;
    this.streamLater = streamLater;
    this.streamNext = streamNext;
    this.streamPhoneNumber = streamPhoneNumber;
    this.streamTitle = streamTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLinearStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view with no parent; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLinearStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only supplies layout parameters. With attachToParent true and
    // a null parent, addView throws.
    View root = inflater.inflate(R.layout.item_linear_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLinearStreamBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run in alphabetical order of the IDs, and id is updated before each one, so only the
    // first missing view is reported. If stream_next and stream_title are both absent, the message
    // names stream_next.
    missingId: {
      id = R.id.stream_button;
      AppCompatTextView streamButton = rootView.findViewById(id);
      if (streamButton == null) {
        break missingId;
      }

      id = R.id.stream_call_icon;
      AppCompatImageView streamCallIcon = rootView.findViewById(id);
      if (streamCallIcon == null) {
        break missingId;
      }

      id = R.id.stream_icon;
      ShapeableImageView streamIcon = rootView.findViewById(id);
      if (streamIcon == null) {
        break missingId;
      }

      id = R.id.stream_later;
      AppCompatTextView streamLater = rootView.findViewById(id);
      if (streamLater == null) {
        break missingId;
      }

      id = R.id.stream_next;
      AppCompatTextView streamNext = rootView.findViewById(id);
      if (streamNext == null) {
        break missingId;
      }

      id = R.id.stream_phone_number;
      AppCompatTextView streamPhoneNumber = rootView.findViewById(id);
      if (streamPhoneNumber == null) {
        break missingId;
      }

      id = R.id.stream_title;
      AppCompatTextView streamTitle = rootView.findViewById(id);
      if (streamTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout. The seven children have
      // already been checked non-null by this point.
      return new ItemLinearStreamBinding((LinearLayout) rootView, streamButton, streamCallIcon,
          streamIcon, streamLater, streamNext, streamPhoneNumber, streamTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
