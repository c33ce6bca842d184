/*
 * Holds typed references to the eleven views of the player_int_details_page layout. These are a
 * title, a date, a description, an author row with logo and name, and a schedule block with date,
 * coming and past labels and a remind button. The inflate overloads create the tree under a
 * NestedScrollView root and pass it to bind. bind resolves the eleven IDs one by one in a fixed
 * order and, only when each is found, casts the root and calls the private constructor, so no
 * instance has a null field. A single missing ID aborts the whole bind with a NullPointerException
 * naming it.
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

public final class PlayerIntDetailsPageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final AppCompatTextView postDescription;

  /**
   * Container for the post_schedule_* views. Each of those views is still looked up from the
   * scroll root, not from this layout.
   */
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

  /**
   * Row for the author logo and title. bind finds those two from the root as well, so it does not
   * check that they sit inside this row.
   */
  @NonNull
  public final LinearLayout postUser;

  @NonNull
  public final UserLogoView postUserLogo;

  @NonNull
  public final AppCompatTextView postUserTitle;

  private PlayerIntDetailsPageBinding(@NonNull NestedScrollView rootView,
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
  public static PlayerIntDetailsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to resolve the root's layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntDetailsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so the inflater returns the new NestedScrollView, not parent. The
    // addView below attaches it when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.player_int_details_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntDetailsPageBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    // Lookups follow the field order, not the on-screen order. For example, with
    // post_schedule_date and post_user_logo both absent, the search stops at post_schedule_date
    // and that name is the one reported.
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

      // The cast runs only after all lookups pass, so a root of the wrong type surfaces as
      // ClassCastException rather than as a missing-ID error.
      return new PlayerIntDetailsPageBinding((NestedScrollView) rootView, postDate, postDescription,
          postSchedule, postScheduleComing, postScheduleDate, postSchedulePast,
          postScheduleRemindBtn, postTitle, postUser, postUserLogo, postUserTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
