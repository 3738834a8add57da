/*
 * Gives typed access to the views of the activity_video_stream layout: a player view, a web view
 * and a toolbar that may be absent. Both inflate methods inflate the layout and hand it to bind,
 * which looks up the children by id. It throws a NullPointerException naming the first required
 * view that is missing. The toolbar alone may be null, so code that uses kinkToolbar must check it
 * first.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binding for activity_video_stream.xml
 */
public final class ActivityVideoStreamBinding implements ViewBinding {

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final PlayerView exoPlayerView;

  /**
   * Nullable, unlike the other fields: bind stores whatever the lookup returns, including null.
   */
  @Nullable
  public final androidx.appcompat.widget.Toolbar kinkToolbar;

  @NonNull
  public final WebView webPlayerView;

  private ActivityVideoStreamBinding(
      @NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull PlayerView exoPlayerView, @Nullable androidx.appcompat.widget.Toolbar kinkToolbar,
      @NonNull WebView webPlayerView) {
    this.rootView = rootView;
    this.exoPlayerView = exoPlayerView;
    this.kinkToolbar = kinkToolbar;
    this.webPlayerView = webPlayerView;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static ActivityVideoStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoStreamBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.exoPlayerView;
      PlayerView exoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerView == null) {
        break missingId;
      }

      // The toolbar is optional in this layout.
      id = R.id.kinkToolbar;
      // There is no null check here, so a missing toolbar never triggers the error path; id is
      // overwritten on the next step before anything can fail.
      androidx.appcompat.widget.Toolbar kinkToolbar = ViewBindings.findChildViewById(rootView, id);

      // If this lookup fails, id is R.id.webPlayerView, so the error names the web view and not
      // the toolbar.
      id = R.id.webPlayerView;
      WebView webPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (webPlayerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after both required lookups have
      // succeeded.
      return new ActivityVideoStreamBinding(
          (androidx.constraintlayout.widget.ConstraintLayout) rootView, exoPlayerView, kinkToolbar,
          webPlayerView);
    }
    // Reached only through a break, so id always holds the one required view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
