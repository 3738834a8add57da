/*
 * Binds the track detail layout's views to typed fields for screen code to use. Both inflate paths
 * inflate the layout and then call bind. bind also accepts a tree inflated elsewhere. bind looks
 * up six children by id and throws a NullPointerException naming the first missing one.
 * trackMainLayout is not looked up at all: it is the root itself, so it can never be reported as
 * missing. The resulting holder's fields are final, so rebinding means creating a new instance.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

public final class ActivityTrackBinding implements ViewBinding {
  /**
   * Same object as trackMainLayout; both come from the one cast of the root in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton appleMusicButton;

  @NonNull
  public final TextView artistTextView;

  /**
   * NetworkImageView comes from Volley; the holder only exposes it, and loading an image into it
   * is up to the caller.
   */
  @NonNull
  public final NetworkImageView fullAlbumArtView;

  @NonNull
  public final Toolbar kinkToolbar;

  @NonNull
  public final ImageButton spotifyButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ConstraintLayout trackMainLayout;

  /**
   * Private; bind supplies all arguments after its null checks, passing the root twice, once as
   * rootView and once as trackMainLayout.
   */
  private ActivityTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton appleMusicButton, @NonNull TextView artistTextView,
      @NonNull NetworkImageView fullAlbumArtView, @NonNull Toolbar kinkToolbar,
      @NonNull ImageButton spotifyButton, @NonNull TextView titleTextView,
      @NonNull ConstraintLayout trackMainLayout) {
    this.rootView = rootView;
    this.appleMusicButton = appleMusicButton;
    this.artistTextView = artistTextView;
    this.fullAlbumArtView = fullAlbumArtView;
    this.kinkToolbar = kinkToolbar;
    this.spotifyButton = spotifyButton;
    this.titleTextView = titleTextView;
    this.trackMainLayout = trackMainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, with attaching done explicitly below. A parent, if given, only
    // affects layout params, and attachToParent true needs it non-null.
    View root = inflater.inflate(R.layout.activity_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation runs immediately on the new tree, so a layout missing one of the six ids fails
    // during inflation.
    return bind(root);
  }

  @NonNull
  public static ActivityTrackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Before each lookup id is set to the view being searched, so on a break it identifies the
    // failure. If spotifyButton is missing, the message names it and titleTextView is never
    // searched.
    missingId: {
      id = R.id.appleMusicButton;
      ImageButton appleMusicButton = ViewBindings.findChildViewById(rootView, id);
      if (appleMusicButton == null) {
        break missingId;
      }

      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.fullAlbumArtView;
      NetworkImageView fullAlbumArtView = ViewBindings.findChildViewById(rootView, id);
      if (fullAlbumArtView == null) {
        break missingId;
      }

      id = R.id.kinkToolbar;
      Toolbar kinkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kinkToolbar == null) {
        break missingId;
      }

      id = R.id.spotifyButton;
      ImageButton spotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (spotifyButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // No lookup here: the root doubles as this view, so the cast is the only check. A root that
      // is not a ConstraintLayout fails with ClassCastException rather than the missing-view
      // exception.
      ConstraintLayout trackMainLayout = (ConstraintLayout) rootView;

      return new ActivityTrackBinding((ConstraintLayout) rootView, appleMusicButton, artistTextView,
          fullAlbumArtView, kinkToolbar, spotifyButton, titleTextView, trackMainLayout);
    }
    // getResourceName renders the int id as its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
