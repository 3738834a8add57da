/*
 * Wraps the cell_detail_image layout in typed fields so callers reach its views without looking
 * them up. Both inflate overloads build the view tree and pass it to bind. bind checks that the
 * required child exists and then creates the binding, and it can also be called on a view inflated
 * elsewhere. The rootView and cellBackground fields hold the same ConstraintLayout object.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

public final class CellDetailImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final NetworkImageView detailImageView;

  private CellDetailImageBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout cellBackground,
      @NonNull final NetworkImageView detailImageView) {
    this.rootView = rootView;
    this.cellBackground = cellBackground;
    this.detailImageView = detailImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailImageBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDetailImageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters and adding is done below. When attachToParent is true the parent must be
    // non-null, because addView is then called on it.
    final View root = inflater.inflate(R.layout.cell_detail_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailImageBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // cellBackground is the root itself. A root that is not a ConstraintLayout fails here with a
      // ClassCastException, before the child lookup runs.
      final ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      id = R.id.detailImageView;
      NetworkImageView detailImageView = ViewBindings.findChildViewById(rootView, id);
      if (detailImageView == null) {
        break missingId;
      }

      return new CellDetailImageBinding((ConstraintLayout) rootView, cellBackground, detailImageView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception names
    // the view that was not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
