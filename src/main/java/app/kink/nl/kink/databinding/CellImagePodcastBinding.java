/*
 * Wraps the cell_image_podcast layout in typed fields. It has the same views as
 * CellImageDetailBinding plus an episodeText view, all under a RelativeLayout root that is also
 * exposed as cellBackground. Both inflate overloads create the tree and pass it to bind. bind
 * looks up the six children in a fixed order and builds the binding only when every one is
 * present.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

public final class CellImagePodcastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final RelativeLayout cellBackground;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView episodeText;

  @NonNull
  public final NetworkImageView thumbImageView;

  /**
   * This is a nested RelativeLayout found by id, distinct from the root and cellBackground.
   */
  @NonNull
  public final RelativeLayout thumbView;

  @NonNull
  public final TextView titleText;

  private CellImagePodcastBinding(@NonNull final RelativeLayout rootView,
      @NonNull final TextView categoryText, @NonNull final RelativeLayout cellBackground,
      @NonNull final TextView dateText, @NonNull final TextView episodeText,
      @NonNull final NetworkImageView thumbImageView, @NonNull final RelativeLayout thumbView,
      @NonNull final TextView titleText) {
    this.rootView = rootView;
    this.categoryText = categoryText;
    this.cellBackground = cellBackground;
    this.dateText = dateText;
    this.episodeText = episodeText;
    this.thumbImageView = thumbImageView;
    this.thumbView = thumbView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellImagePodcastBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellImagePodcastBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null for the addView call.
    final View root = inflater.inflate(R.layout.cell_image_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellImagePodcastBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // The checks run in this order: categoryText, dateText, episodeText, thumbImageView,
      // thumbView, titleText. Only the first view not found is reported. For example, if
      // episodeText and titleText are both absent, the exception names episodeText.
      id = R.id.categoryText;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      // The root doubles as cellBackground. The cast runs after categoryText is found, so a root
      // that is not a RelativeLayout throws ClassCastException here instead of a missing-view
      // error.
      final RelativeLayout cellBackground = (RelativeLayout) rootView;

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.episodeText;
      TextView episodeText = ViewBindings.findChildViewById(rootView, id);
      if (episodeText == null) {
        break missingId;
      }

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
      return new CellImagePodcastBinding((RelativeLayout) rootView, categoryText, cellBackground,
          dateText, episodeText, thumbImageView, thumbView, titleText);
    }
    // The id of the first view not found is turned into its package:type/name form for the
    // exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
