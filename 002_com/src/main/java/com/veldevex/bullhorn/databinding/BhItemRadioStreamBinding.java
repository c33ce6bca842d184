/*
 * Binds a radio-stream list item whose layout views are added straight into a caller-supplied
 * parent, and exposes the logo and title children through final fields. Callers get an instance
 * from inflate, which adds the views to the parent and then delegates to bind, or from bind on an
 * already populated view. Both paths throw a NullPointerException rather than return a partial
 * binding.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhItemRadioStreamBinding implements ViewBinding {
  /**
   * Holds the view passed to bind; after inflate this is the parent itself, not a newly created
   * child.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final PictureLogoView radioStreamLogo;

  @NonNull
  public final AppCompatTextView radioStreamTitle;

  private BhItemRadioStreamBinding(@NonNull View rootView,
      @NonNull PictureLogoView radioStreamLogo, @NonNull AppCompatTextView radioStreamTitle) {
    this.rootView = rootView;
    this.radioStreamLogo = radioStreamLogo;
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
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the layout's views to parent, so
    // the lookups in bind run against parent's children.
    inflater.inflate(R.layout.bh_item_radio_stream, parent);
    return bind(parent);
  }

  @NonNull
  public static BhItemRadioStreamBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.radio_stream_logo;
      PictureLogoView radioStreamLogo = ViewBindings.findChildViewById(rootView, id);
      if (radioStreamLogo == null) {
        break missingId;
      }

      id = R.id.radio_stream_title;
      AppCompatTextView radioStreamTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStreamTitle == null) {
        break missingId;
      }

      return new BhItemRadioStreamBinding(rootView, radioStreamLogo, radioStreamTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
