/*
 * Wraps the cell_playable layout in typed fields. The root is a ConstraintLayout, exposed both as
 * rootView and as cellBackground. It holds artist and title text views, two LinearLayout
 * containers, a station ImageView, and a network thumbnail inside a thumbView RelativeLayout. Both
 * inflate overloads create the tree and pass it to bind. bind looks up the seven children in a
 * fixed order and builds the binding only when all are found.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

public final class CellPlayableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView artistText;

  @NonNull
  public final LinearLayout artistTitleLayout;

  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final LinearLayout rightPanel;

  /**
   * This is a plain ImageView, unlike thumbImageView, which is a NetworkImageView.
   */
  @NonNull
  public final ImageView stationImage;

  @NonNull
  public final NetworkImageView thumbImageView;

  @NonNull
  public final RelativeLayout thumbView;

  @NonNull
  public final TextView titleText;

  private CellPlayableBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView artistText, @NonNull final LinearLayout artistTitleLayout,
      @NonNull final ConstraintLayout cellBackground, @NonNull final LinearLayout rightPanel,
      @NonNull final ImageView stationImage, @NonNull final NetworkImageView thumbImageView,
      @NonNull final RelativeLayout thumbView, @NonNull final TextView titleText) {
    this.rootView = rootView;
    this.artistText = artistText;
    this.artistTitleLayout = artistTitleLayout;
    this.cellBackground = cellBackground;
    this.rightPanel = rightPanel;
    this.stationImage = stationImage;
    this.thumbImageView = thumbImageView;
    this.thumbView = thumbView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPlayableBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPlayableBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null for the addView call.
    final View root = inflater.inflate(R.layout.cell_playable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPlayableBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // The order is artistText, artistTitleLayout, rightPanel, stationImage, thumbImageView,
      // thumbView, titleText. The first view not found stops the checks. For example, if
      // rightPanel and titleText are both absent, the exception names rightPanel.
      id = R.id.artistText;
      TextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.artistTitleLayout;
      LinearLayout artistTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (artistTitleLayout == null) {
        break missingId;
      }

      // The root doubles as cellBackground. The cast runs only after artistText and
      // artistTitleLayout are found, so a root that is not a ConstraintLayout throws
      // ClassCastException at this step.
      final ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      id = R.id.rightPanel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.stationImage;
      ImageView stationImage = ViewBindings.findChildViewById(rootView, id);
      if (stationImage == null) {
        break missingId;
      }

      // The thumbnail is looked up by id on its own, even though it sits in the thumbView
      // container. Both references are kept so callers can reach the image and its container
      // directly.
      id = R.id.thumbImageView;
      NetworkImageView thumbImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbImageView == null) {
        break missingId;
      }

      id = R.id.thumbView;
      RelativeLayout thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The same root object fills both the rootView and cellBackground parameters.
      return new CellPlayableBinding((ConstraintLayout) rootView, artistText, artistTitleLayout,
          cellBackground, rightPanel, stationImage, thumbImageView, thumbView, titleText);
    }
    // The id of the first view not found is turned into its package:type/name form for the
    // exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
