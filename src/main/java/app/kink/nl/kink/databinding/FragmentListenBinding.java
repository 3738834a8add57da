/*
 * Holds typed references to the fourteen child views of the listen screen layout and to its
 * CoordinatorLayout root. Both inflate methods build the view tree and end in bind, and callers
 * that already have an inflated root can call bind directly. bind looks up every child by id and
 * only then calls the private constructor, so an instance exists only when all views were found.
 * Because the fields are final and set only in the constructor, a binding stays tied to the one
 * tree it was built from and every public field is non-null.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

public final class FragmentListenBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout so callers need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomBarTextViews;

  @NonNull
  public final ConstraintLayout headerConstraintLayout;

  @NonNull
  public final TextView listenBottomTextView;

  @NonNull
  public final TextView listenErrorTextView;

  @NonNull
  public final TextView listenTopTextView;

  @NonNull
  public final ProgressBar loadingMainProgressBar;

  /**
   * Looked up under the id media_route_button, whose spelling differs from this field's name, so
   * renaming the field does not change the lookup in bind.
   */
  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final ConstraintLayout nowPlayingBox;

  @NonNull
  public final RecyclerView nowPlayingList;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final NetworkImageView topImageView;

  @NonNull
  public final ConstraintLayout topImageViewContainer;

  @NonNull
  public final ImageView wavesImageView;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor only stores the references and checks nothing itself.
   */
  private FragmentListenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomBarTextViews,
      @NonNull ConstraintLayout headerConstraintLayout, @NonNull TextView listenBottomTextView,
      @NonNull TextView listenErrorTextView, @NonNull TextView listenTopTextView,
      @NonNull ProgressBar loadingMainProgressBar, @NonNull MediaRouteButton mediaRouteButton,
      @NonNull ConstraintLayout nowPlayingBox, @NonNull RecyclerView nowPlayingList,
      @NonNull ImageButton playPauseButton, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull NetworkImageView topImageView,
      @NonNull ConstraintLayout topImageViewContainer, @NonNull ImageView wavesImageView) {
    this.rootView = rootView;
    this.bottomBarTextViews = bottomBarTextViews;
    this.headerConstraintLayout = headerConstraintLayout;
    this.listenBottomTextView = listenBottomTextView;
    this.listenErrorTextView = listenErrorTextView;
    this.listenTopTextView = listenTopTextView;
    this.loadingMainProgressBar = loadingMainProgressBar;
    this.mediaRouteButton = mediaRouteButton;
    this.nowPlayingBox = nowPlayingBox;
    this.nowPlayingList = nowPlayingList;
    this.playPauseButton = playPauseButton;
    this.refreshLayout = refreshLayout;
    this.topImageView = topImageView;
    this.topImageViewContainer = topImageViewContainer;
    this.wavesImageView = wavesImageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes from the XML are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static FragmentListenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always given false, and the root is then added by hand. The parent still
   * supplies layout parameters, and the returned root is the inflated layout rather than the
   * parent. With attachToParent true, the parent must not be null, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentListenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_listen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentListenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a null result breaks out of this block with id
    // still naming the missing view. Lookups run in a fixed order and the first miss ends the
    // search. For example, if both topImageView and wavesImageView are absent, only topImageView
    // is reported.
    missingId: {
      id = R.id.bottomBarTextViews;
      // The result type is inferred from the variable. If the layout holds a view of another class
      // under this id, the assignment fails with ClassCastException rather than yielding null.
      LinearLayout bottomBarTextViews = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarTextViews == null) {
        break missingId;
      }

      id = R.id.headerConstraintLayout;
      ConstraintLayout headerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.listenBottomTextView;
      TextView listenBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (listenBottomTextView == null) {
        break missingId;
      }

      id = R.id.listenErrorTextView;
      TextView listenErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (listenErrorTextView == null) {
        break missingId;
      }

      id = R.id.listenTopTextView;
      TextView listenTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (listenTopTextView == null) {
        break missingId;
      }

      id = R.id.loadingMainProgressBar;
      ProgressBar loadingMainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingMainProgressBar == null) {
        break missingId;
      }

      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.nowPlayingBox;
      ConstraintLayout nowPlayingBox = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingBox == null) {
        break missingId;
      }

      id = R.id.nowPlayingList;
      RecyclerView nowPlayingList = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingList == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.topImageView;
      NetworkImageView topImageView = ViewBindings.findChildViewById(rootView, id);
      if (topImageView == null) {
        break missingId;
      }

      id = R.id.topImageViewContainer;
      ConstraintLayout topImageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (topImageViewContainer == null) {
        break missingId;
      }

      id = R.id.wavesImageView;
      ImageView wavesImageView = ViewBindings.findChildViewById(rootView, id);
      if (wavesImageView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The root cast comes last, so a root that
      // is not a CoordinatorLayout fails with ClassCastException even when every child exists.
      return new FragmentListenBinding((CoordinatorLayout) rootView, bottomBarTextViews,
          headerConstraintLayout, listenBottomTextView, listenErrorTextView, listenTopTextView,
          loadingMainProgressBar, mediaRouteButton, nowPlayingBox, nowPlayingList, playPauseButton,
          refreshLayout, topImageView, topImageViewContainer, wavesImageView);
    }
    // getResourceName turns the saved numeric id into a name of the form
    // package:id/playPauseButton, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
