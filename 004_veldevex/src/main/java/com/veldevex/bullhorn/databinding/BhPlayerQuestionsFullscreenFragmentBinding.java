/*
 * Wraps the bh_player_questions_fullscreen_fragment layout, whose root FrameLayout is also the
 * questionsContent container, so bind needs no ID lookups and simply casts the given view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * A view binding class for the view {@code @layout/bh_player_questions_fullscreen_fragment}.
 */
public final class BhPlayerQuestionsFullscreenFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView, so anything added here goes straight into the
   * layout root.
   */
  @NonNull
  public final FrameLayout questionsContent;

  private BhPlayerQuestionsFullscreenFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout questionsContent) {
    this.rootView = rootView;
    this.questionsContent = questionsContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerQuestionsFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerQuestionsFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_questions_fullscreen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerQuestionsFullscreenFragmentBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView; any non-null view that is
    // not a FrameLayout fails instead with a ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout questionsContent = (FrameLayout) rootView;

    return new BhPlayerQuestionsFullscreenFragmentBinding((FrameLayout) rootView, questionsContent);
  }
}
