/*
 * Wraps the cell_detail_text layout, a ConstraintLayout root with one detailText child, in typed
 * fields. Both inflate overloads create the tree and pass it to bind. bind checks for the child
 * and builds the binding. The rootView and cellBackground fields are the same object.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class CellDetailTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final TextView detailText;

  private CellDetailTextBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout cellBackground, @NonNull final TextView detailText) {
    this.rootView = rootView;
    this.cellBackground = cellBackground;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailTextBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDetailTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null for the addView call.
    final View root = inflater.inflate(R.layout.cell_detail_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailTextBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even if detailText exists.
      final ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      id = R.id.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      return new CellDetailTextBinding((ConstraintLayout) rootView, cellBackground, detailText);
    }
    // The numeric id is turned into its package:type/name form so the exception message names the
    // view that was not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
