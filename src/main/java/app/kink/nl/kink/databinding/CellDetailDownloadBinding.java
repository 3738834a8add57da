/*
 * Gives typed access to the cell_detail_download layout: two buttons, a text view, and the
 * ConstraintLayout root, which is also exposed as cellBackground. The inflate methods inflate the
 * layout and pass its root to bind. bind casts the root first and then looks up the three children
 * by id, throwing a NullPointerException that names the first one missing.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

/**
 * Binding for cell_detail_download.xml
 */
public final class CellDetailDownloadBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root view itself, not a child, so it matches getRoot.
   */
  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final Button detailDownload;

  @NonNull
  public final Button detailSubscribe;

  @NonNull
  public final TextView detailText;

  private CellDetailDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellBackground, @NonNull Button detailDownload,
      @NonNull Button detailSubscribe, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.cellBackground = cellBackground;
    this.detailDownload = detailDownload;
    this.detailSubscribe = detailSubscribe;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static CellDetailDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_detail_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The block always returns or breaks, so the code after it runs only when a lookup has failed.
    missingId: {
      // The cast comes first, before id has any value, so a root of the wrong type throws a
      // ClassCastException before any child is looked up.
      ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      // From here on id is set before each lookup, so every break leaves it naming the view that
      // was not found.
      id = R.id.detailDownload;
      Button detailDownload = ViewBindings.findChildViewById(rootView, id);
      if (detailDownload == null) {
        break missingId;
      }

      id = R.id.detailSubscribe;
      Button detailSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (detailSubscribe == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // The root is passed twice, as the root and as cellBackground, and no field is null when
      // this runs.
      return new CellDetailDownloadBinding((ConstraintLayout) rootView, cellBackground,
          detailDownload, detailSubscribe, detailText);
    }
    // The message can only name detailDownload, detailSubscribe or detailText, since these are the
    // only lookups that break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
