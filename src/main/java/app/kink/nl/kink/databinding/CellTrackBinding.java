/*
 * Binds the views of the cell_track layout, which has nine required views, to final typed fields.
 * inflate inflates the layout and defers to bind; bind can also wrap a view already inflated from
 * that layout. bind resolves each child by id and, on the first absent one, throws with that
 * view's resource name instead of returning a partly filled binding. The thumbnail is a Volley
 * NetworkImageView, so that library must be on the classpath for this class to load.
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

public final class CellTrackBinding implements ViewBinding {
  /**
   * Backs getRoot and is the same object as cellBackground.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView artistText;

  @NonNull
  public final LinearLayout artistTitleLayout;

  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final ImageView noAlbumArtImageView;

  @NonNull
  public final LinearLayout rightPanel;

  /**
   * A Volley NetworkImageView rather than a plain ImageView; a plain ImageView under this id would
   * fail the cast in bind.
   */
  @NonNull
  public final NetworkImageView thumbImageView;

  @NonNull
  public final RelativeLayout thumbView;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  private CellTrackBinding(@NonNull ConstraintLayout rootView, @NonNull TextView artistText,
      @NonNull LinearLayout artistTitleLayout, @NonNull ConstraintLayout cellBackground,
      @NonNull ImageView noAlbumArtImageView, @NonNull LinearLayout rightPanel,
      @NonNull NetworkImageView thumbImageView, @NonNull RelativeLayout thumbView,
      @NonNull TextView timeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.artistText = artistText;
    this.artistTitleLayout = artistTitleLayout;
    this.cellBackground = cellBackground;
    this.noAlbumArtImageView = noAlbumArtImageView;
    this.rightPanel = rightPanel;
    this.thumbImageView = thumbImageView;
    this.thumbView = thumbView;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only provides layout params; attaching is done by
    // hand, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTrackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in the order of the fields, so the first missing view in that order is the one
      // reported, even if later ones are absent too.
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

      // The background is the root itself, cast between the lookups; if the root is not a
      // ConstraintLayout this throws ClassCastException only after artistText and
      // artistTitleLayout were found.
      ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      id = R.id.noAlbumArtImageView;
      ImageView noAlbumArtImageView = ViewBindings.findChildViewById(rootView, id);
      if (noAlbumArtImageView == null) {
        break missingId;
      }

      id = R.id.rightPanel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.thumbImageView;
      // The generic lookup is cast to NetworkImageView at this assignment, so a mismatched view
      // type throws here.
      NetworkImageView thumbImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbImageView == null) {
        break missingId;
      }

      id = R.id.thumbView;
      RelativeLayout thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CellTrackBinding((ConstraintLayout) rootView, artistText, artistTitleLayout,
          cellBackground, noAlbumArtImageView, rightPanel, thumbImageView, thumbView, timeText,
          titleText);
    }
    // id holds the last value assigned before the break, which is the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
