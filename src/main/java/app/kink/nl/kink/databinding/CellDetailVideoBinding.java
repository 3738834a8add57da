/*
 * Wraps the cell_detail_video layout, a ConstraintLayout holding an image button and a network
 * image view, in typed fields. Both inflate overloads create the tree and pass it to bind, which
 * must find both children before it builds the binding. Unlike the other detail cells, this
 * binding has no cellBackground field, so the root is reachable only through getRoot.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

public final class CellDetailVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton youTubeButton;

  @NonNull
  public final NetworkImageView youTubeImageView;

  private CellDetailVideoBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageButton youTubeButton,
      @NonNull final NetworkImageView youTubeImageView) {
    this.rootView = rootView;
    this.youTubeButton = youTubeButton;
    this.youTubeImageView = youTubeImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailVideoBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDetailVideoBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null for the addView call.
    final View root = inflater.inflate(R.layout.cell_detail_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailVideoBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // youTubeButton is checked first. If both children are absent, the exception names
      // youTubeButton.
      id = R.id.youTubeButton;
      ImageButton youTubeButton = ViewBindings.findChildViewById(rootView, id);
      if (youTubeButton == null) {
        break missingId;
      }

      id = R.id.youTubeImageView;
      NetworkImageView youTubeImageView = ViewBindings.findChildViewById(rootView, id);
      if (youTubeImageView == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed. A root of the wrong type with both
      // children present surfaces as a ClassCastException at this point rather than as a
      // missing-view error.
      return new CellDetailVideoBinding((ConstraintLayout) rootView, youTubeButton,
          youTubeImageView);
    }
    // The id of the first view not found is turned into its package:type/name form for the
    // exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
