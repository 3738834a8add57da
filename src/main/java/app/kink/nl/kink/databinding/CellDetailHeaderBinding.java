/*
 * Gives typed access to the cell_detail_header layout: a category text, a network image view, a
 * play/pause image button, and the ConstraintLayout root, which is also exposed as cellBackground.
 * Both inflate methods inflate the layout and pass its root to bind. bind casts the root first and
 * then looks up the three children in order. It throws a NullPointerException naming the first
 * child it cannot find.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Binding for cell_detail_header.xml
 */
public final class CellDetailHeaderBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final TextView detailCategoryText;

  /**
   * A NetworkImageView from Volley, so image loading for it goes through that library, not through
   * a plain ImageView.
   */
  @NonNull
  public final NetworkImageView detailImageView;

  @NonNull
  public final ImageButton detailPlayPauseButton;

  /**
   * Private; bind calls it only after each lookup has returned non-null.
   */
  private CellDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellBackground, @NonNull TextView detailCategoryText,
      @NonNull NetworkImageView detailImageView,
      @NonNull ImageButton detailPlayPauseButton) {
    this.rootView = rootView;
    this.cellBackground = cellBackground;
    this.detailCategoryText = detailCategoryText;
    this.detailImageView = detailImageView;
    this.detailPlayPauseButton = detailPlayPauseButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static CellDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any id is assigned, so a root of the wrong type throws a
      // ClassCastException before any lookup.
      ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      // The order of lookups decides which view is reported: if both the category text and the
      // image view are missing, only detailCategoryText is named.
      id = R.id.detailCategoryText;
      TextView detailCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (detailCategoryText == null) {
        break missingId;
      }

      id = R.id.detailImageView;
      NetworkImageView detailImageView = ViewBindings.findChildViewById(rootView, id);
      if (detailImageView == null) {
        break missingId;
      }

      id = R.id.detailPlayPauseButton;
      ImageButton detailPlayPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (detailPlayPauseButton == null) {
        break missingId;
      }

      // The root is passed twice, as the root and as cellBackground.
      return new CellDetailHeaderBinding((ConstraintLayout) rootView, cellBackground,
          detailCategoryText, detailImageView, detailPlayPauseButton);
    }
    // Reached only after a failed lookup, when id holds the missing child's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
