/*
 * Wraps the bh_player_transcript_layout layout, whose root is itself the transcripts RecyclerView,
 * so bind performs no ID lookups and returns a holder where rootView and transcriptsRecycler are
 * the same object.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * A view binding class for the view {@code @layout/bh_player_transcript_layout}.
 */
public final class BhPlayerTranscriptLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView transcriptsRecycler;

  private BhPlayerTranscriptLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView transcriptsRecycler) {
    this.rootView = rootView;
    this.transcriptsRecycler = transcriptsRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerTranscriptLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerTranscriptLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView runs separately when attachToParent is true.
    View root = inflater.inflate(R.layout.bh_player_transcript_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerTranscriptLayoutBinding bind(@NonNull View rootView) {
    // This null test and the cast below are the only checks: a non-null view that is not a
    // RecyclerView throws ClassCastException, and no child views are required.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView transcriptsRecycler = (RecyclerView) rootView;

    return new BhPlayerTranscriptLayoutBinding((RecyclerView) rootView, transcriptsRecycler);
  }
}
