/*
 * Wraps the category list item layout: inflate builds the view tree from bh_item_list_category and
 * hands it to bind, which finds the arrow, inner ConstraintLayout and title by ID and stores them
 * with the LinearLayout root in final fields. bind can also be used alone on a view inflated
 * elsewhere, as long as its root is a LinearLayout and all three IDs exist below it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhItemListCategoryBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; distinct from categoryRoot, which is a child found by ID
   * rather than the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView categoryArrow;

  @NonNull
  public final ConstraintLayout categoryRoot;

  @NonNull
  public final AppCompatTextView categoryTitle;

  private BhItemListCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView categoryArrow, @NonNull ConstraintLayout categoryRoot,
      @NonNull AppCompatTextView categoryTitle) {
    this.rootView = rootView;
    this.categoryArrow = categoryArrow;
    this.categoryRoot = categoryRoot;
    this.categoryTitle = categoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemListCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemListCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so the root still gets LayoutParams built from parent but the
    // returned view is the item and not parent; parent must be non-null when attachToParent is
    // true, since addView is called on it.
    View root = inflater.inflate(R.layout.bh_item_list_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemListCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before searching, so a break leaves id naming the first
    // absent view; with the arrow present but category_root missing, the exception names
    // category_root and the title is never searched.
    missingId: {
      id = R.id.category_arrow;
      AppCompatImageView categoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (categoryArrow == null) {
        break missingId;
      }

      id = R.id.category_root;
      ConstraintLayout categoryRoot = ViewBindings.findChildViewById(rootView, id);
      if (categoryRoot == null) {
        break missingId;
      }

      id = R.id.category_title;
      AppCompatTextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      return new BhItemListCategoryBinding((LinearLayout) rootView, categoryArrow, categoryRoot,
          categoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
