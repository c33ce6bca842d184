/*
 * Binds the player_questions_fragment layout: the ConstraintLayout root plus an empty-state text,
 * an EmptyPlaceholderView, a PlayerChatInputLayout and a RecyclerView. The one-argument inflate
 * delegates with no parent; the three-argument form inflates, optionally attaches, then bind looks
 * up all four children by id. No field aliases the root, so getRoot() is the only way to reach it.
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

  @NonNull
  public static PlayerQuestionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout_ attributes into layout params,
    // so a later addView gives it the container's defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerQuestionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_questions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerQuestionsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order empty text, placeholder, input, list; the first null breaks out
    // here and the error names that id, leaving later views unchecked.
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

      // The cast happens only after all four children were found, so a non-ConstraintLayout root
      // fails with ClassCastException rather than the missing-view error.
      return new PlayerQuestionsFragmentBinding((ConstraintLayout) rootView, questionsEmpty,
          questionsEmptyPlaceholder, questionsInputLayout, questionsList);
    }
    // Reported as NullPointerException with the full resource name, e.g. package:id/questions_list
    // when only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
