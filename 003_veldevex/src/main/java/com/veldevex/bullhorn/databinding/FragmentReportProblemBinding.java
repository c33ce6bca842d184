/*
 * Inflates or binds the fragment_report_problem layout, whose root is a ScrollView, and exposes
 * its three input fields: two AppCompatEditText views and an AppCompatAutoCompleteTextView.
 * inflate produces the view and hands it to bind, which finds the inputs in the order details,
 * what, where and stops at the first one missing. The private constructor makes bind the only
 * source of instances.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class FragmentReportProblemBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatEditText reportDetailsInput;

  /**
   * Held as the auto-complete subtype, so callers can set a suggestion adapter on it directly
   * without casting.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView reportWhatInput;

  @NonNull
  public final AppCompatEditText reportWhereInput;

  private FragmentReportProblemBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatEditText reportDetailsInput,
      @NonNull AppCompatAutoCompleteTextView reportWhatInput,
      @NonNull AppCompatEditText reportWhereInput) {
    this.rootView = rootView;
    this.reportDetailsInput = reportDetailsInput;
    this.reportWhatInput = reportWhatInput;
    this.reportWhereInput = reportWhereInput;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // The convenience form takes no parent, so the root is neither attached nor given
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_report_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportProblemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // If report_what_input and report_where_input were both absent, id would hold
      // report_what_input when the break happens, so that is the name reported.
      id = R.id.report_details_input;
      AppCompatEditText reportDetailsInput = ViewBindings.findChildViewById(rootView, id);
      if (reportDetailsInput == null) {
        break missingId;
      }

      id = R.id.report_what_input;
      AppCompatAutoCompleteTextView reportWhatInput = ViewBindings.findChildViewById(rootView, id);
      if (reportWhatInput == null) {
        break missingId;
      }

      id = R.id.report_where_input;
      AppCompatEditText reportWhereInput = ViewBindings.findChildViewById(rootView, id);
      if (reportWhereInput == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; a layout with any other root type fails
      // here with ClassCastException, even after all three lookups succeeded.
      return new FragmentReportProblemBinding((ScrollView) rootView, reportDetailsInput,
          reportWhatInput, reportWhereInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here as a NullPointerException carrying its resource name, e.g.
    // "com.veldevex.bullhorn:id/report_where_input", rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
