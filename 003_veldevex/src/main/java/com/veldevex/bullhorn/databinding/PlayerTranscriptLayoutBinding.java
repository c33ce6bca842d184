/*
 * Wraps the player_transcript_layout resource, whose root view is itself a RecyclerView, so the
 * binding holds that one view under two names. The inflate overloads build the tree detached,
 * optionally add it to a parent, and pass the root to bind, which makes no child lookups and only
 * casts the root.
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

public final class PlayerTranscriptLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView transcriptsRecycler;

  private PlayerTranscriptLayoutBinding(@NonNull RecyclerView rootView,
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
  public static PlayerTranscriptLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerTranscriptLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps root pointing at the
    // inflated RecyclerView instead of the parent; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.player_transcript_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerTranscriptLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView fails here with a ClassCastException; transcriptsRecycler
    // and rootView end up as the same object.
    RecyclerView transcriptsRecycler = (RecyclerView) rootView;

    return new PlayerTranscriptLayoutBinding((RecyclerView) rootView, transcriptsRecycler);
  }
}
