/*
 * Holds typed references to the views of the player_int_details_page layout, whose root is a
 * NestedScrollView. The views are the post title, date and description, an author block, and a
 * schedule block with its date, coming and past texts and a remind button. Each inflate overload
 * builds the layout and passes the root to bind, which looks up the eleven children in a fixed
 * order. bind returns an instance only when every lookup succeeds; otherwise it throws, naming the
 * first missing ID. Several IDs, such as post_date and post_title, also appear in ItemPostBinding,
 * and each binding resolves them only within the tree it is given.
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

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.UserLogoView;

public final class PlayerIntDetailsPageBinding implements ViewBinding {
  /**
   * The NestedScrollView passed to bind; getRoot returns it unchanged.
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

  /**
   * Typed as LinearLayout here, unlike the ConstraintLayout field of the same name in
   * ItemPostBinding. If the view with this ID has another class, the typed assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout postUser;

  @NonNull
  public final UserLogoView postUserLogo;

  @NonNull
  public final AppCompatTextView postUserTitle;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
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
    // No parent is given, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntDetailsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, root stays the NestedScrollView itself for bind, while the parent,
    // if given, still supplies layout params.
    View root = inflater.inflate(R.layout.player_int_details_page, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntDetailsPageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Lookups run in this order and stop at the first null. For example, if post_schedule exists
    // but post_schedule_coming does not, id stays at post_schedule_coming and the later IDs are
    // never checked.
    missingId: {
      id = R.id.post_date;
      AppCompatTextView postDate = rootView.findViewById(id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.post_description;
      AppCompatTextView postDescription = rootView.findViewById(id);
      if (postDescription == null) {
        break missingId;
      }

      id = R.id.post_schedule;
      ConstraintLayout postSchedule = rootView.findViewById(id);
      if (postSchedule == null) {
        break missingId;
      }

      id = R.id.post_schedule_coming;
      AppCompatTextView postScheduleComing = rootView.findViewById(id);
      if (postScheduleComing == null) {
        break missingId;
      }

      id = R.id.post_schedule_date;
      AppCompatTextView postScheduleDate = rootView.findViewById(id);
      if (postScheduleDate == null) {
        break missingId;
      }

      id = R.id.post_schedule_past;
      AppCompatTextView postSchedulePast = rootView.findViewById(id);
      if (postSchedulePast == null) {
        break missingId;
      }

      id = R.id.post_schedule_remind_btn;
      AppCompatImageView postScheduleRemindBtn = rootView.findViewById(id);
      if (postScheduleRemindBtn == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = rootView.findViewById(id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_user;
      LinearLayout postUser = rootView.findViewById(id);
      if (postUser == null) {
        break missingId;
      }

      id = R.id.post_user_logo;
      UserLogoView postUserLogo = rootView.findViewById(id);
      if (postUserLogo == null) {
        break missingId;
      }

      id = R.id.post_user_title;
      AppCompatTextView postUserTitle = rootView.findViewById(id);
      if (postUserTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast throws ClassCastException if the
      // root is not a NestedScrollView.
      return new PlayerIntDetailsPageBinding((NestedScrollView) rootView, postDate, postDescription,
          postSchedule, postScheduleComing, postScheduleDate, postSchedulePast,
          postScheduleRemindBtn, postTitle, postUser, postUserLogo, postUserTitle);
    }
    // Converts the failed ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
