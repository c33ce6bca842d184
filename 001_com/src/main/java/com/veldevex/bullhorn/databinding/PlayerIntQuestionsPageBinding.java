/*
 * Ties the questions page layout to typed fields. It has a list, an empty-state label and an input
 * layout of the same type the chat page uses. Either inflate overload creates the tree from
 * player_int_questions_page and passes it to bind. bind searches the root for each child by id and
 * returns a binding only when all three exist, so the public fields are never null.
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
import com.veldevex.bullhorn.ui.view.PlayerChatInputLayout;

public final class PlayerIntQuestionsPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView questionsEmpty;

  @NonNull
  public final PlayerChatInputLayout questionsInputLayout;

  @NonNull
  public final RecyclerView questionsList;

  private PlayerIntQuestionsPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView questionsEmpty,
      @NonNull PlayerChatInputLayout questionsInputLayout, @NonNull RecyclerView questionsList) {
    this.rootView = rootView;
    this.questionsEmpty = questionsEmpty;
    this.questionsInputLayout = questionsInputLayout;
    this.questionsList = questionsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntQuestionsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntQuestionsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the explicit addView below does the
    // attaching. With attachToParent true, parent must not be null or that call fails.
    View root = inflater.inflate(R.layout.player_int_questions_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntQuestionsPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block is exited early on the first missing view, with id still set to that view's
    // identifier. Lookup order is questions_empty, questions_input_layout, then questions_list.
    // For example, if questions_list alone is missing, the first two succeed and the message names
    // questions_list.
    missingId: {
      id = R.id.questions_empty;
      AppCompatTextView questionsEmpty = rootView.findViewById(id);
      if (questionsEmpty == null) {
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

      return new PlayerIntQuestionsPageBinding((ConstraintLayout) rootView, questionsEmpty,
          questionsInputLayout, questionsList);
    }
    // Reached only through a break: getResourceName turns the numeric id into its resource name so
    // the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
