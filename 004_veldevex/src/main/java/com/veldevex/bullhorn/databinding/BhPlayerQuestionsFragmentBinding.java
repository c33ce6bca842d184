/*
 * Binds the bh_player_questions_fragment layout, exposing the empty-state text, the
 * EmptyPlaceholderView, the chat input layout and the RecyclerView of questions as fields. Callers
 * inflate through either overload or pass an existing tree to bind. bind resolves the four
 * children by ID in a fixed order and either returns a fully filled holder or throws, so no field
 * is ever left null.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.fragment.player.view.PlayerChatInputLayout;
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;

/**
 * A view binding class for the view {@code @layout/bh_player_questions_fragment}.
 */
public final class BhPlayerQuestionsFragmentBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; that view must be a ConstraintLayout or bind fails with a
   * ClassCastException, which only happens after all four lookups succeed.
   */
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

  private BhPlayerQuestionsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView questionsEmpty,
      @NonNull EmptyPlaceholderView questionsEmptyPlaceholder,
      @NonNull PlayerChatInputLayout questionsInputLayout,
      @NonNull RecyclerView questionsList) {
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
  public static BhPlayerQuestionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerQuestionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent shape the root's layout
    // params, while attachToParent decides whether addView runs.
    View root = inflater.inflate(R.layout.bh_player_questions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerQuestionsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run empty text, placeholder, input layout, list; when one returns null the block is
    // left early with id still holding that view's ID. For example, a layout lacking both the
    // placeholder and the list reports only the placeholder.
    missingId: {
      id = R.id.questions_empty;
      AppCompatTextView questionsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (questionsEmpty == null) {
        break missingId;
      }

      id = R.id.questions_empty_placeholder;
      EmptyPlaceholderView questionsEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (questionsEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.questions_input_layout;
      PlayerChatInputLayout questionsInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionsInputLayout == null) {
        break missingId;
      }

      id = R.id.questions_list;
      RecyclerView questionsList = ViewBindings.findChildViewById(rootView, id);
      if (questionsList == null) {
        break missingId;
      }

      return new BhPlayerQuestionsFragmentBinding((ConstraintLayout) rootView, questionsEmpty,
          questionsEmptyPlaceholder, questionsInputLayout, questionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
