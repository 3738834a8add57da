/*
 * Binds the activity_message_playback layout: bind looks up five child views by id, among them a
 * Volley NetworkImageView and an ExoPlayer PlayerView. It throws NullPointerException naming the
 * first id it cannot find. inflate creates the tree, attaches it to parent only on request, and
 * then calls bind. Unlike the other bindings, the root is not also kept as a container field, so
 * getRoot is the only way to reach it.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityMessagePlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton messageBackButton;

  /**
   * Typed as Volley's NetworkImageView, so callers can hand it an image URL and an ImageLoader.
   */
  @NonNull
  public final NetworkImageView messageImageView;

  @NonNull
  public final ImageButton messagePlayPauseButton;

  /**
   * ExoPlayer's PlayerView; the binding only holds the reference and attaches no player.
   */
  @NonNull
  public final PlayerView messagePlayerView;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityMessagePlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton messageBackButton, @NonNull NetworkImageView messageImageView,
      @NonNull ImageButton messagePlayPauseButton, @NonNull PlayerView messagePlayerView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.messageBackButton = messageBackButton;
    this.messageImageView = messageImageView;
    this.messagePlayPauseButton = messagePlayPauseButton;
    this.messagePlayerView = messagePlayerView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagePlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so no parent is required.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagePlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; with attachToParent true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.activity_message_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagePlaybackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found.
    // The views are checked in this order: back button, image, play/pause button, player view,
    // progress bar.
    missingId: {
      id = R.id.messageBackButton;
      ImageButton messageBackButton = ViewBindings.findChildViewById(rootView, id);
      if (messageBackButton == null) {
        break missingId;
      }

      id = R.id.messageImageView;
      NetworkImageView messageImageView = ViewBindings.findChildViewById(rootView, id);
      if (messageImageView == null) {
        break missingId;
      }

      id = R.id.messagePlayPauseButton;
      ImageButton messagePlayPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (messagePlayPauseButton == null) {
        break missingId;
      }

      id = R.id.messagePlayerView;
      PlayerView messagePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (messagePlayerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast here with no separate container field, so a root that is not a
      // ConstraintLayout throws ClassCastException only after all five lookups pass.
      return new ActivityMessagePlaybackBinding((ConstraintLayout) rootView, messageBackButton,
          messageImageView, messagePlayPauseButton, messagePlayerView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
