/*
 * Binds a stream row whose layout is inflated straight into a caller-supplied parent and has no
 * root of its own. inflate adds the children to parent and then binds parent itself. getRoot
 * therefore returns that parent, and the icon and title are found among its children.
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

public final class ItemRadioStreamBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView radioStreamIcon;

  @NonNull
  public final AppCompatTextView radioStreamTitle;

  private ItemRadioStreamBinding(@NonNull View rootView,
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
  public static ItemRadioStreamBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because parent is both the inflation target and the binding root, so
    // nothing could be attached or bound without it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater adds the layout's contents to parent.
    // The views to bind therefore live under parent, not under a returned view.
    inflater.inflate(R.layout.item_radio_stream, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemRadioStreamBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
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

      // No cast is needed because rootView is kept as a plain View, so any container that holds
      // the two children works as the root.
      return new ItemRadioStreamBinding(rootView, radioStreamIcon, radioStreamTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
