/*
 * Wraps the player details page, a NestedScrollView root holding title, date, description, a
 * schedule block with coming, past, date and remind-button views, and a user row with logo and
 * title. inflate builds the tree and passes its root to bind. bind resolves all eleven children by
 * id in field order and returns a binding only if every one is present. Callers read the views
 * through the public final fields, which stay fixed for the binding's lifetime.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhPlayerIntDetailsPageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final AppCompatTextView postDescription;

  /**
   * Looked up from the root like every other field; the schedule views below are found
   * independently of this container, not through it.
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
   * Resolved from the root like postUserLogo and postUserTitle, which are looked up independently
   * rather than through this view.
   */
  @NonNull
  public final LinearLayout postUser;

  @NonNull
  public final PictureLogoView postUserLogo;

  @NonNull
  public final AppCompatTextView postUserTitle;

  private BhPlayerIntDetailsPageBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView postDate, @NonNull AppCompatTextView postDescription,
      @NonNull ConstraintLayout postSchedule, @NonNull AppCompatTextView postScheduleComing,
      @NonNull AppCompatTextView postScheduleDate, @NonNull AppCompatTextView postSchedulePast,
      @NonNull AppCompatImageView postScheduleRemindBtn, @NonNull AppCompatTextView postTitle,
      @NonNull LinearLayout postUser, @NonNull PictureLogoView postUserLogo,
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

  /**
   * Returns the NestedScrollView root, which is the view to add to a window or parent; every field
   * is looked up beneath it.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntDetailsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntDetailsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; attaching happens below, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bh_player_int_details_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntDetailsPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // Each lookup sets id before searching so that, when findChildViewById returns null, the break
    // leaves id naming the view that was missing.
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

      // Example: if the first six lookups succeed and post_schedule_remind_btn is absent, id is
      // that resource and the thrown message names it; later views are never searched.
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
      PictureLogoView postUserLogo = ViewBindings.findChildViewById(rootView, id);
      if (postUserLogo == null) {
        break missingId;
      }

      id = R.id.post_user_title;
      AppCompatTextView postUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (postUserTitle == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only after all lookups pass; a root of another type
      // then fails with ClassCastException instead of the missing-view error.
      return new BhPlayerIntDetailsPageBinding((NestedScrollView) rootView, postDate, postDescription,
          postSchedule, postScheduleComing, postScheduleDate, postSchedulePast,
          postScheduleRemindBtn, postTitle, postUser, postUserLogo, postUserTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
