/*
 * Binds a stream row layout that has no root of its own. inflate adds its children straight into
 * the given parent. bind then treats that parent as the root and looks up the icon and title by id
 * beneath it. A missing child raises a NullPointerException naming its resource.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class BhItemRadioStreamBinding implements ViewBinding {
  /**
   * The parent passed to inflate, or whatever view bind receives; it is not a view this layout
   * creates.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView radioStreamIcon;

  @NonNull
  public final AppCompatTextView radioStreamTitle;

  private BhItemRadioStreamBinding(@NonNull View rootView,
      @NonNull ShapeableImageView radioStreamIcon, @NonNull AppCompatTextView radioStreamTitle) {
    this.rootView = rootView;
    this.radioStreamIcon = radioStreamIcon;
    this.radioStreamTitle = radioStreamTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemRadioStreamBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime check despite the annotation, since the children need a container to be inflated
    // into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent, so the layout's children join it
    // directly.
    inflater.inflate(R.layout.bh_item_radio_stream, parent);
    // Binding on the parent works because the new children are now among its descendants.
    return bind(parent);
  }

  @NonNull
  public static BhItemRadioStreamBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.radio_stream_icon;
      ShapeableImageView radioStreamIcon = ViewBindings.findChildViewById(rootView, id);
      if (radioStreamIcon == null) {
        break missingId;
      }

      id = R.id.radio_stream_title;
      AppCompatTextView radioStreamTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStreamTitle == null) {
        break missingId;
      }

      return new BhItemRadioStreamBinding(rootView, radioStreamIcon, radioStreamTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
