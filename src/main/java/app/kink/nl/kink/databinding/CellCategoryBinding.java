/*
 * Gives typed access to the cell_category layout: a check box and the root RelativeLayout. The
 * inflate methods inflate the layout and pass the root to bind, which finds the check box by id
 * and throws a NullPointerException naming it if it is absent. cellBackground is the root itself,
 * not a separate child, so it and getRoot always return the same view.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

/**
 * Binding for cell_category.xml
 */
public final class CellCategoryBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox categoryCheckBox;

  /**
   * Holds the root view, cast to RelativeLayout; it is not a child found by id.
   */
  @NonNull
  public final RelativeLayout cellBackground;

  private CellCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox categoryCheckBox, @NonNull RelativeLayout cellBackground) {
    this.rootView = rootView;
    this.categoryCheckBox = categoryCheckBox;
    this.cellBackground = cellBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static CellCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.categoryCheckBox;
      AppCompatCheckBox categoryCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (categoryCheckBox == null) {
        break missingId;
      }

      // The cast is not checked against a missing id, so a root of another type throws a
      // ClassCastException here, not the missing-view error.
      RelativeLayout cellBackground = (RelativeLayout) rootView;

      // The root is passed twice, once as the root and once as cellBackground.
      return new CellCategoryBinding((RelativeLayout) rootView, categoryCheckBox, cellBackground);
    }
    // Only the check box can lead here, so the message always names categoryCheckBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
