/*
 * Wraps the player_questions_fullscreen_fragment layout, whose only bound view is its FrameLayout
 * root; bind does no child lookups and returns a holder whose questionsContent field and getRoot()
 * give that same view.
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

public final class PlayerQuestionsFullscreenFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout questionsContent;

  private PlayerQuestionsFullscreenFragmentBinding(@NonNull FrameLayout rootView,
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
  public static PlayerQuestionsFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerQuestionsFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_questions_fullscreen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerQuestionsFullscreenFragmentBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // fields are null; here it fails at once with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout questionsContent = (FrameLayout) rootView;

    return new PlayerQuestionsFullscreenFragmentBinding((FrameLayout) rootView, questionsContent);
  }
}
