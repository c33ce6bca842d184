/*
 * Holds typed references to the views of the bh_player_int_details_page layout, whose root is a
 * NestedScrollView. Callers either inflate the layout through one of the two inflate overloads or
 * pass an already inflated tree to bind. Both paths end in bind, which looks up each required
 * child by ID and hands them all to the private constructor. Once built, an instance never
 * changes, and getRoot returns the same scroll view on every call.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.UserLogoView;

public final class BhPlayerIntDetailsPageBinding implements ViewBinding {
  /**
   * Kept private and typed as NestedScrollView so that getRoot can hand back the scroll view
   * without a cast on the caller's side.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final AppCompatTextView postDescription;

  @NonNull
  public final ConstraintLayout postSchedule;

  @NonNull
  public final AppCompatTextView postScheduleComing;

  @NonNull
  public final AppCompatTextView postScheduleDate;

  @NonNull
  public final AppCompatTextView postSchedulePast;

  @NonNull
  public final AppCompatImageView postScheduleRemindBtn;

  @NonNull
  public final AppCompatTextView postTitle;

  @NonNull
  public final LinearLayout postUser;

  @NonNull
  public final UserLogoView postUserLogo;

  @NonNull
  public final AppCompatTextView postUserTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself does no checking.
   */
  private BhPlayerIntDetailsPageBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView postDate, @NonNull AppCompatTextView postDescription,
      @NonNull ConstraintLayout postSchedule, @NonNull AppCompatTextView postScheduleComing,
      @NonNull AppCompatTextView postScheduleDate, @NonNull AppCompatTextView postSchedulePast,
      @NonNull AppCompatImageView postScheduleRemindBtn, @NonNull AppCompatTextView postTitle,
      @NonNull LinearLayout postUser, @NonNull UserLogoView postUserLogo,
      @NonNull AppCompatTextView postUserTitle) {
    this.rootView = rootView;
    this.postDate = postDate;
    this.postDescription = postDescription;
    this.postSchedule = postSchedule;
    this.postScheduleComing = postScheduleComing;
    this.postScheduleDate = postScheduleDate;
    this.postSchedulePast = postSchedulePast;
    this.postScheduleRemindBtn = postScheduleRemindBtn;
    this.postTitle = postTitle;
    this.postUser = postUser;
    this.postUserLogo = postUserLogo;
    this.postUserTitle = postUserTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntDetailsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a parent
    // and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntDetailsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent, which bind needs. When parent is given, it still supplies layout params for that
    // root.
    View root = inflater.inflate(R.layout.bh_player_int_details_page, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; passing a null parent together with true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntDetailsPageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed.
    int id;
    // Lookups run in field order and the first null breaks out, so only one missing view is ever
    // reported. For example, if post_schedule and post_title are both absent, the message names
    // post_schedule.
    missingId: {
      id = R.id.post_date;
      AppCompatTextView postDate = ViewBindings.findChildViewById(rootView, id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.post_description;
      AppCompatTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
        break missingId;
      }

      id = R.id.post_schedule;
      ConstraintLayout postSchedule = ViewBindings.findChildViewById(rootView, id);
      if (postSchedule == null) {
        break missingId;
      }

      id = R.id.post_schedule_coming;
      AppCompatTextView postScheduleComing = ViewBindings.findChildViewById(rootView, id);
      if (postScheduleComing == null) {
        break missingId;
      }

      id = R.id.post_schedule_date;
      AppCompatTextView postScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (postScheduleDate == null) {
        break missingId;
      }

      id = R.id.post_schedule_past;
      AppCompatTextView postSchedulePast = ViewBindings.findChildViewById(rootView, id);
      if (postSchedulePast == null) {
        break missingId;
      }

      id = R.id.post_schedule_remind_btn;
      AppCompatImageView postScheduleRemindBtn = ViewBindings.findChildViewById(rootView, id);
      if (postScheduleRemindBtn == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_user;
      LinearLayout postUser = ViewBindings.findChildViewById(rootView, id);
      if (postUser == null) {
        break missingId;
      }

      id = R.id.post_user_logo;
      UserLogoView postUserLogo = ViewBindings.findChildViewById(rootView, id);
      if (postUserLogo == null) {
        break missingId;
      }

      id = R.id.post_user_title;
      AppCompatTextView postUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (postUserTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a NestedScrollView throws
      // ClassCastException, and only after all eleven children were found.
      return new BhPlayerIntDetailsPageBinding((NestedScrollView) rootView, postDate, postDescription,
          postSchedule, postScheduleComing, postScheduleDate, postSchedulePast,
          postScheduleRemindBtn, postTitle, postUser, postUserLogo, postUserTitle);
    }
    // Turns the numeric ID into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
