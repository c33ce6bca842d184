/*
 * Binds the poll tile layout, a constraint layout holding a recycler view and a title text view.
 * The inflate methods produce the view tree and delegate to bind, which looks up the recycler
 * first and the title second. Each missing child throws at once, so the first absent ID in that
 * order is the one reported.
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

public final class BhPlayerIntTilePollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView tileRecycler;

  @NonNull
  public final AppCompatTextView tileTitle;

  /**
   * Reached only through bind, which supplies views already checked to be non-null.
   */
  private BhPlayerIntTilePollBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView tileRecycler, @NonNull AppCompatTextView tileTitle) {
    this.rootView = rootView;
    this.tileRecycler = tileRecycler;
    this.tileTitle = tileTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntTilePollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTilePollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout parameters. Adding to the
    // parent happens below when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bh_player_int_tile_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTilePollBinding bind(@NonNull View rootView) {
    int id = R.id.tile_recycler;
    RecyclerView tileRecycler = ViewBindings.findChildViewById(rootView, id);
    if (tileRecycler == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The id variable is reused for each lookup, so the failure branch names the view that was
    // being resolved.
    id = R.id.tile_title;
    AppCompatTextView tileTitle = ViewBindings.findChildViewById(rootView, id);
    if (tileTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only now, after both lookups. A root that is not a ConstraintLayout throws
    // ClassCastException here.
    return new BhPlayerIntTilePollBinding((ConstraintLayout) rootView, tileRecycler, tileTitle);
  }
}
