/*
 * Binds the sheet_login layout: a CoordinatorLayout root holding a LinearLayout form, an editable
 * name field, a text-view button and a circular progress indicator. Callers get the holder from
 * inflate, which inflates R.layout.sheet_login, or from bind on an existing tree. Both paths end
 * in bind, whose lookups run in field order and stop at the first absent ID. The returned fields
 * are final and non-null, so code using them needs no null checks once bind has returned.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class SheetLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView loginBtn;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final AppCompatEditText loginName;

  @NonNull
  public final CircularProgressIndicator loginProgress;

  private SheetLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView loginBtn, @NonNull LinearLayout loginForm,
      @NonNull AppCompatEditText loginName, @NonNull CircularProgressIndicator loginProgress) {
    this.rootView = rootView;
    this.loginBtn = loginBtn;
    this.loginForm = loginForm;
    this.loginName = loginName;
    this.loginProgress = loginProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding root to parent, while parent, if given, still
    // supplies the layout params. The optional addView below then attaches it exactly once.
    View root = inflater.inflate(R.layout.sheet_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.login_btn;
      AppCompatTextView loginBtn = (AppCompatTextView) rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = (LinearLayout) rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_name;
      AppCompatEditText loginName = (AppCompatEditText) rootView.findViewById(id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.login_progress;
      CircularProgressIndicator loginProgress = (CircularProgressIndicator) rootView.findViewById(id);
      if (loginProgress == null) {
        break missingId;
      }

      return new SheetLoginBinding((CoordinatorLayout) rootView, loginBtn, loginForm, loginName,
          loginProgress);
    }
    // Reached only by a break. getResourceName turns the stored int ID into its resource name for
    // the message, and an exception is thrown instead of returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
