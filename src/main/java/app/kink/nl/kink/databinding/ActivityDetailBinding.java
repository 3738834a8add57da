/*
 * Binds the activity_detail layout: inflate creates the view tree, and bind looks up each required
 * child by id and keeps typed references in final fields. bind stops at the first id it cannot
 * find and throws NullPointerException naming that id, so every binding it returns holds non-null
 * views. getRoot returns the root view, which is also exposed as container.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class ActivityDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articleNotFoundLabel;

  /**
   * Not looked up by id: it is the root itself cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ListView detailList;

  @NonNull
  public final Toolbar kinkToolbar;

  @NonNull
  public final LinearLayout nowPlayingBoxBottomBar;

  @NonNull
  public final FragmentContainerView nowPlayingBoxFragment;

  /**
   * Private; instances are made only by bind, after all lookups succeed.
   */
  private ActivityDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleNotFoundLabel, @NonNull ConstraintLayout container,
      @NonNull ListView detailList, @NonNull Toolbar kinkToolbar,
      @NonNull LinearLayout nowPlayingBoxBottomBar,
      @NonNull FragmentContainerView nowPlayingBoxFragment) {
    this.rootView = rootView;
    this.articleNotFoundLabel = articleNotFoundLabel;
    this.container = container;
    this.detailList = detailList;
    this.kinkToolbar = kinkToolbar;
    this.nowPlayingBoxBottomBar = nowPlayingBoxBottomBar;
    this.nowPlayingBoxFragment = nowPlayingBoxFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can use it for layout params.
    // Attaching happens through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view's id; the
    // return is reached only if all lookups succeed.
    missingId: {
      id = R.id.articleNotFoundLabel;
      TextView articleNotFoundLabel = ViewBindings.findChildViewById(rootView, id);
      if (articleNotFoundLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.detailList;
      ListView detailList = ViewBindings.findChildViewById(rootView, id);
      if (detailList == null) {
        break missingId;
      }

      id = R.id.kinkToolbar;
      Toolbar kinkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kinkToolbar == null) {
        break missingId;
      }

      id = R.id.nowPlayingBoxBottomBar;
      LinearLayout nowPlayingBoxBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingBoxBottomBar == null) {
        break missingId;
      }

      id = R.id.nowPlayingBoxFragment;
      FragmentContainerView nowPlayingBoxFragment = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingBoxFragment == null) {
        break missingId;
      }

      return new ActivityDetailBinding((ConstraintLayout) rootView, articleNotFoundLabel,
          container, detailList, kinkToolbar, nowPlayingBoxBottomBar, nowPlayingBoxFragment);
    }
    // For example, if detailList is absent, id holds R.id.detailList and its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
