/*
 * Wraps the now-playing layout so its child views can be reached through typed fields instead of
 * repeated id lookups. Either inflate method builds the view tree from the
 * part_fragment_now_playing layout and passes its root to bind. bind looks up all twenty child
 * views by id, stops at the first one that is absent, and otherwise hands them to the private
 * constructor. Callers place the view from getRoot on screen and then use the public fields, which
 * are final and never reassigned.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

public final class PartFragmentNowPlayingBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed only through getRoot; bind casts the view it
   * is given to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is filled by bind with the child that carries the matching id, so none
   * is null in a constructed binding.
   */
  @NonNull
  public final NetworkImageView albumArtView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final TextView artistTextViewLarge;

  @NonNull
  public final ImageButton backwardButtonLarge;

  @NonNull
  public final ScrollView bottomBarScrollView;

  @NonNull
  public final LinearLayout bottomBarTextViews;

  @NonNull
  public final TextView elapsedTimeText;

  @NonNull
  public final ImageButton forwardButtonLarge;

  @NonNull
  public final ProgressBar loadingBottomProgressBar;

  @NonNull
  public final ProgressBar loadingLargeProgressBar;

  @NonNull
  public final ConstraintLayout mainBarLayout;

  /**
   * Found under the id media_route_button, the only id here whose spelling differs from its field
   * name.
   */
  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final Button openBottomBarButton;

  @NonNull
  public final ImageButton playPauseButtonBottomBar;

  @NonNull
  public final ImageButton playPauseButtonLarge;

  @NonNull
  public final SeekBar podcastSeekBar;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView titleTextViewLarge;

  @NonNull
  public final TextView totalTimeText;

  @NonNull
  public final ImageView upArrowView;

  /**
   * Private, so bind is the only way to build an instance; the arguments follow the same order as
   * the lookups in bind.
   */
  private PartFragmentNowPlayingBinding(@NonNull ConstraintLayout rootView,
      @NonNull NetworkImageView albumArtView, @NonNull TextView artistTextView,
      @NonNull TextView artistTextViewLarge, @NonNull ImageButton backwardButtonLarge,
      @NonNull ScrollView bottomBarScrollView, @NonNull LinearLayout bottomBarTextViews,
      @NonNull TextView elapsedTimeText, @NonNull ImageButton forwardButtonLarge,
      @NonNull ProgressBar loadingBottomProgressBar, @NonNull ProgressBar loadingLargeProgressBar,
      @NonNull ConstraintLayout mainBarLayout, @NonNull MediaRouteButton mediaRouteButton,
      @NonNull Button openBottomBarButton, @NonNull ImageButton playPauseButtonBottomBar,
      @NonNull ImageButton playPauseButtonLarge, @NonNull SeekBar podcastSeekBar,
      @NonNull TextView titleTextView, @NonNull TextView titleTextViewLarge,
      @NonNull TextView totalTimeText, @NonNull ImageView upArrowView) {
    this.rootView = rootView;
    this.albumArtView = albumArtView;
    this.artistTextView = artistTextView;
    this.artistTextViewLarge = artistTextViewLarge;
    this.backwardButtonLarge = backwardButtonLarge;
    this.bottomBarScrollView = bottomBarScrollView;
    this.bottomBarTextViews = bottomBarTextViews;
    this.elapsedTimeText = elapsedTimeText;
    this.forwardButtonLarge = forwardButtonLarge;
    this.loadingBottomProgressBar = loadingBottomProgressBar;
    this.loadingLargeProgressBar = loadingLargeProgressBar;
    this.mainBarLayout = mainBarLayout;
    this.mediaRouteButton = mediaRouteButton;
    this.openBottomBarButton = openBottomBarButton;
    this.playPauseButtonBottomBar = playPauseButtonBottomBar;
    this.playPauseButtonLarge = playPauseButtonLarge;
    this.podcastSeekBar = podcastSeekBar;
    this.titleTextView = titleTextView;
    this.titleTextViewLarge = titleTextViewLarge;
    this.totalTimeText = totalTimeText;
    this.upArrowView = upArrowView;
  }

  /**
   * Returns the same root view that bind was given, typed as ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartFragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartFragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params are generated from it, but always passes false for
    // attaching. With true, inflate would return the parent instead of the layout root, and bind
    // would search the wrong view, so attachment is done by hand below.
    View root = inflater.inflate(R.layout.part_fragment_now_playing, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartFragmentNowPlayingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    // Each break leaves the block with id still holding the id that failed, which is why every
    // lookup below sets id before searching.
    missingId: {
      id = R.id.albumArtView;
      // ViewBindings.findChildViewById searches the children of rootView and returns null when no
      // child has the id.
      NetworkImageView albumArtView = ViewBindings.findChildViewById(rootView, id);
      if (albumArtView == null) {
        break missingId;
      }

      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.artistTextViewLarge;
      TextView artistTextViewLarge = ViewBindings.findChildViewById(rootView, id);
      if (artistTextViewLarge == null) {
        break missingId;
      }

      id = R.id.backwardButtonLarge;
      ImageButton backwardButtonLarge = ViewBindings.findChildViewById(rootView, id);
      if (backwardButtonLarge == null) {
        break missingId;
      }

      id = R.id.bottomBarScrollView;
      ScrollView bottomBarScrollView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarScrollView == null) {
        break missingId;
      }

      id = R.id.bottomBarTextViews;
      LinearLayout bottomBarTextViews = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarTextViews == null) {
        break missingId;
      }

      id = R.id.elapsedTimeText;
      TextView elapsedTimeText = ViewBindings.findChildViewById(rootView, id);
      if (elapsedTimeText == null) {
        break missingId;
      }

      id = R.id.forwardButtonLarge;
      ImageButton forwardButtonLarge = ViewBindings.findChildViewById(rootView, id);
      if (forwardButtonLarge == null) {
        break missingId;
      }

      id = R.id.loadingBottomProgressBar;
      ProgressBar loadingBottomProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBottomProgressBar == null) {
        break missingId;
      }

      id = R.id.loadingLargeProgressBar;
      ProgressBar loadingLargeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingLargeProgressBar == null) {
        break missingId;
      }

      id = R.id.mainBarLayout;
      ConstraintLayout mainBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainBarLayout == null) {
        break missingId;
      }

      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.openBottomBarButton;
      Button openBottomBarButton = ViewBindings.findChildViewById(rootView, id);
      if (openBottomBarButton == null) {
        break missingId;
      }

      id = R.id.playPauseButtonBottomBar;
      ImageButton playPauseButtonBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButtonBottomBar == null) {
        break missingId;
      }

      id = R.id.playPauseButtonLarge;
      ImageButton playPauseButtonLarge = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButtonLarge == null) {
        break missingId;
      }

      id = R.id.podcastSeekBar;
      SeekBar podcastSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (podcastSeekBar == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextViewLarge;
      TextView titleTextViewLarge = ViewBindings.findChildViewById(rootView, id);
      if (titleTextViewLarge == null) {
        break missingId;
      }

      id = R.id.totalTimeText;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      id = R.id.upArrowView;
      ImageView upArrowView = ViewBindings.findChildViewById(rootView, id);
      if (upArrowView == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new PartFragmentNowPlayingBinding((ConstraintLayout) rootView, albumArtView,
          artistTextView, artistTextViewLarge, backwardButtonLarge, bottomBarScrollView,
          bottomBarTextViews, elapsedTimeText, forwardButtonLarge, loadingBottomProgressBar,
          loadingLargeProgressBar, mainBarLayout, mediaRouteButton, openBottomBarButton,
          playPauseButtonBottomBar, playPauseButtonLarge, podcastSeekBar, titleTextView,
          titleTextViewLarge, totalTimeText, upArrowView);
    }
    // Turns the numeric id into its resource name; for example, if titleTextView is absent, the
    // message ends with id/titleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
