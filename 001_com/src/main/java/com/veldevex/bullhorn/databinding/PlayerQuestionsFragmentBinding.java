/*
 * Binds four views from player_questions_fragment under a ConstraintLayout root: two empty-state
 * views, a PlayerChatInputLayout and a RecyclerView. inflate always creates the layout detached
 * and adds it to a parent only when asked. bind then looks up the four ids in order and either
 * returns a binding or throws a NullPointerException naming the first missing id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.player.view.PlayerChatInputLayout;
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;

public final class PlayerQuestionsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView questionsEmpty;

  @NonNull
  public final EmptyPlaceholderView questionsEmptyPlaceholder;

  @NonNull
  public final PlayerChatInputLayout questionsInputLayout;

  @NonNull
  public final RecyclerView questionsList;

  private PlayerQuestionsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView questionsEmpty,
      @NonNull EmptyPlaceholderView questionsEmptyPlaceholder,
      @NonNull PlayerChatInputLayout questionsInputLayout, @NonNull RecyclerView questionsList) {
    this.rootView = rootView;
    this.questionsEmpty = questionsEmpty;
    this.questionsEmptyPlaceholder = questionsEmptyPlaceholder;
    this.questionsInputLayout = questionsInputLayout;
    this.questionsList = questionsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): there are no layout params from a parent and
   * nothing is attached.
   */
  @NonNull
  public static PlayerQuestionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerQuestionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is always the layout's own top view
    // even when a parent is given; parent only shapes the layout params.
    View root = inflater.inflate(R.layout.player_questions_fragment, parent, false);
    // A null parent with attachToParent true fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters only for error reporting: if both questions_empty and questions_list are absent,
   * the message names questions_empty because its lookup runs first and breaks out.
   */
  @NonNull
  public static PlayerQuestionsFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.questions_empty;
      AppCompatTextView questionsEmpty = rootView.findViewById(id);
      if (questionsEmpty == null) {
        break missingId;
      }

      id = R.id.questions_empty_placeholder;
      EmptyPlaceholderView questionsEmptyPlaceholder = rootView.findViewById(id);
      if (questionsEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.questions_input_layout;
      PlayerChatInputLayout questionsInputLayout = rootView.findViewById(id);
      if (questionsInputLayout == null) {
        break missingId;
      }

      id = R.id.questions_list;
      RecyclerView questionsList = rootView.findViewById(id);
      if (questionsList == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; the cast runs after the lookups, so a missing view is
      // reported before a wrong root type.
      return new PlayerQuestionsFragmentBinding((ConstraintLayout) rootView, questionsEmpty,
          questionsEmptyPlaceholder, questionsInputLayout, questionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
