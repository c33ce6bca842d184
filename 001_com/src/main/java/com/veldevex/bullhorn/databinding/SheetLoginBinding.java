/*
 * Turns the sheet_login layout into typed references. inflate builds the view tree and passes its
 * root to bind. bind pulls out the negative and positive button text views, the message text view
 * and the login form LinearLayout, under a CoordinatorLayout root. The constructor runs only after
 * all four lookups succeed, so a returned binding never holds a null field.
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

  @NonNull
  public final LinearLayout loginForm;

  /**
   * Private, so every instance comes from bind after its null checks.
   */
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Attachment happens once, through
    // addView below, which throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.sheet_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetLoginBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out with id still naming the missing view. Only a complete set
    // reaches the constructor.
    missingId: {
      id = R.id.dlg_login_btn_negative;
      AppCompatTextView dlgLoginBtnNegative = rootView.findViewById(id);
      if (dlgLoginBtnNegative == null) {
        break missingId;
      }

      id = R.id.dlg_login_btn_positive;
      AppCompatTextView dlgLoginBtnPositive = rootView.findViewById(id);
      if (dlgLoginBtnPositive == null) {
        break missingId;
      }

      id = R.id.dlg_login_message;
      AppCompatTextView dlgLoginMessage = rootView.findViewById(id);
      if (dlgLoginMessage == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a CoordinatorLayout passes all
      // four lookups and then throws ClassCastException here.
      return new SheetLoginBinding((CoordinatorLayout) rootView, dlgLoginBtnNegative,
          dlgLoginBtnPositive, dlgLoginMessage, loginForm);
    }
    // Example: a layout lacking dlg_login_message fails after both buttons are found. The message
    // then ends with the full package:id/dlg_login_message resource name, and login_form is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
