/*
 * Binds the views of the cell_stream layout to final typed fields. The inflate methods inflate the
 * layout and pass the root to bind, and bind can also be called on an existing view from that
 * layout. bind looks up each required child in turn and throws on the first one that is absent.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class CellStreamBinding implements ViewBinding {
  /**
   * Backs getRoot; bind passes the same root object for cellBackground, so the two fields always
   * refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView playImageView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout titleLayout;

  private CellStreamBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellBackground, @NonNull TextView headerText,
      @NonNull ImageView playImageView, @NonNull TextView subtitleText,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.cellBackground = cellBackground;
    this.headerText = headerText;
    this.playImageView = playImageView;
    this.subtitleText = subtitleText;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the view has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the layout params here, and attaching happens separately
    // below; a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.cell_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellStreamBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The background is the root, which must be a ConstraintLayout or this cast throws before
      // any child lookup runs.
      ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.playImageView;
      ImageView playImageView = ViewBindings.findChildViewById(rootView, id);
      if (playImageView == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      // A view with this id but of another class fails on assignment with ClassCastException, not
      // with the missing-view message below.
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new CellStreamBinding((ConstraintLayout) rootView, cellBackground, headerText,
          playImageView, subtitleText, titleLayout);
    }
    // Resolves the id of the first absent view to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
