/*
 * Wraps the swipe button layout, whose views are placed directly into a container supplied by the
 * caller rather than under a root of their own. inflate adds them to parent, then bind searches
 * parent for the image button and its frame. As a result, the binding's root is the parent itself.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerIntSwipeButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView playerSwipeBtn;

  @NonNull
  public final FrameLayout playerSwipeBtnCnt;

  private PlayerIntSwipeButtonBinding(@NonNull View rootView,
      @NonNull AppCompatImageView playerSwipeBtn, @NonNull FrameLayout playerSwipeBtnCnt) {
    this.rootView = rootView;
    this.playerSwipeBtn = playerSwipeBtn;
    this.playerSwipeBtnCnt = playerSwipeBtnCnt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntSwipeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because inflate attaches the views to it and then binds it as the root.
    // A null parent fails here with a message naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.player_int_swipe_button, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerIntSwipeButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // player_swipe_btn is searched first, then player_swipe_btn_cnt. Whichever is not found first
    // is still in id at the break and is named in the exception.
    missingId: {
      id = R.id.player_swipe_btn;
      AppCompatImageView playerSwipeBtn = rootView.findViewById(id);
      if (playerSwipeBtn == null) {
        break missingId;
      }

      id = R.id.player_swipe_btn_cnt;
      FrameLayout playerSwipeBtnCnt = rootView.findViewById(id);
      if (playerSwipeBtnCnt == null) {
        break missingId;
      }

      // No cast is applied: rootView stays a plain View because it is whatever container the views
      // were added to.
      return new PlayerIntSwipeButtonBinding(rootView, playerSwipeBtn, playerSwipeBtnCnt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
