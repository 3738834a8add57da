/*
 * Wraps the cell_detail_references layout: an "also available" text view, five platform image
 * buttons, and the root, which is also exposed as cellBackground. Both inflate overloads build the
 * tree and pass it to bind. bind then looks up each child in turn and builds the binding only when
 * all six are found. rootView and cellBackground refer to the same object, so changing one changes
 * what the other shows.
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

public final class CellDetailReferencesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alsoAvailableTextView;

  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final ImageButton platformAppleMusic;

  @NonNull
  public final ImageButton platformDeezer;

  @NonNull
  public final ImageButton platformSoundcloud;

  @NonNull
  public final ImageButton platformSpotify;

  @NonNull
  public final ImageButton platformYouTube;

  private CellDetailReferencesBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView alsoAvailableTextView,
      @NonNull final ConstraintLayout cellBackground,
      @NonNull final ImageButton platformAppleMusic, @NonNull final ImageButton platformDeezer,
      @NonNull final ImageButton platformSoundcloud, @NonNull final ImageButton platformSpotify,
      @NonNull final ImageButton platformYouTube) {
    this.rootView = rootView;
    this.alsoAvailableTextView = alsoAvailableTextView;
    this.cellBackground = cellBackground;
    this.platformAppleMusic = platformAppleMusic;
    this.platformDeezer = platformDeezer;
    this.platformSoundcloud = platformSoundcloud;
    this.platformSpotify = platformSpotify;
    this.platformYouTube = platformYouTube;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailReferencesBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDetailReferencesBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. If attachToParent is true, parent must be non-null for the addView call below.
    final View root = inflater.inflate(R.layout.cell_detail_references, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailReferencesBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    // The lookups run in the order written, and the first view not found stops the checks. For
    // example, if both platformDeezer and platformSpotify are absent, the exception names
    // platformDeezer. Reordering these blocks changes which id is reported.
    missingId: {
      id = R.id.alsoAvailableTextView;
      TextView alsoAvailableTextView = ViewBindings.findChildViewById(rootView, id);
      if (alsoAvailableTextView == null) {
        break missingId;
      }

      // The root doubles as cellBackground. This cast happens only after alsoAvailableTextView is
      // found, so a wrongly typed root is reported as a ClassCastException at this step.
      final ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      id = R.id.platformAppleMusic;
      ImageButton platformAppleMusic = ViewBindings.findChildViewById(rootView, id);
      if (platformAppleMusic == null) {
        break missingId;
      }

      id = R.id.platformDeezer;
      ImageButton platformDeezer = ViewBindings.findChildViewById(rootView, id);
      if (platformDeezer == null) {
        break missingId;
      }

      id = R.id.platformSoundcloud;
      ImageButton platformSoundcloud = ViewBindings.findChildViewById(rootView, id);
      if (platformSoundcloud == null) {
        break missingId;
      }

      id = R.id.platformSpotify;
      ImageButton platformSpotify = ViewBindings.findChildViewById(rootView, id);
      if (platformSpotify == null) {
        break missingId;
      }

      id = R.id.platformYouTube;
      ImageButton platformYouTube = ViewBindings.findChildViewById(rootView, id);
      if (platformYouTube == null) {
        break missingId;
      }

      // The same root view is passed as both rootView and cellBackground.
      return new CellDetailReferencesBinding((ConstraintLayout) rootView, alsoAvailableTextView,
          cellBackground, platformAppleMusic, platformDeezer, platformSoundcloud, platformSpotify,
          platformYouTube);
    }
    // getResourceName turns the id of the first view not found into its package:type/name form for
    // the exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
