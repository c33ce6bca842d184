/*
 * Gives typed access to the sheet_login layout: a CoordinatorLayout root, three text views, and a
 * LinearLayout with the login_form id. Callers either inflate the layout, optionally into a
 * parent, or bind a tree they already hold. bind searches for the four ids in field order and
 * builds the binding only after every lookup succeeds, so a partly filled binding is never
 * returned. When a view is absent, the NullPointerException carries the resource name of the first
 * id not found.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class SheetLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView dlgLoginBtnNegative;

  @NonNull
  public final AppCompatTextView dlgLoginBtnPositive;

  @NonNull
  public final AppCompatTextView dlgLoginMessage;

  /**
   * The view with this id must be a LinearLayout or a subclass of one; otherwise the assignment in
   * bind throws ClassCastException before the null check.
   */
  @NonNull
  public final LinearLayout loginForm;

  private SheetLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView dlgLoginBtnNegative,
      @NonNull AppCompatTextView dlgLoginBtnPositive, @NonNull AppCompatTextView dlgLoginMessage,
      @NonNull LinearLayout loginForm) {
    this.rootView = rootView;
    this.dlgLoginBtnNegative = dlgLoginBtnNegative;
    this.dlgLoginBtnPositive = dlgLoginBtnPositive;
    this.dlgLoginMessage = dlgLoginMessage;
    this.loginForm = loginForm;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout params are not derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.dlg_login_btn_negative;
      AppCompatTextView dlgLoginBtnNegative = ViewBindings.findChildViewById(rootView, id);
      if (dlgLoginBtnNegative == null) {
        break missingId;
      }

      id = R.id.dlg_login_btn_positive;
      AppCompatTextView dlgLoginBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (dlgLoginBtnPositive == null) {
        break missingId;
      }

      id = R.id.dlg_login_message;
      AppCompatTextView dlgLoginMessage = ViewBindings.findChildViewById(rootView, id);
      if (dlgLoginMessage == null) {
        break missingId;
      }

      // login_form is checked last, so it is reported missing only when all three text views were
      // found.
      id = R.id.login_form;
      LinearLayout loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      // The sheet_login root must be a CoordinatorLayout for this cast to succeed.
      return new SheetLoginBinding((CoordinatorLayout) rootView, dlgLoginBtnNegative,
          dlgLoginBtnPositive, dlgLoginMessage, loginForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
