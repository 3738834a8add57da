/*
 * Wraps the cell_playlist layout, a LinearLayout root holding one playlistName text view, in typed
 * fields. Both inflate overloads create the tree and pass it to bind. bind checks for the text
 * view and builds the binding. The rootView and cellBackground fields hold the same LinearLayout
 * object.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class CellPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellBackground;

  @NonNull
  public final TextView playlistName;

  private CellPlaylistBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout cellBackground, @NonNull final TextView playlistName) {
    this.rootView = rootView;
    this.cellBackground = cellBackground;
    this.playlistName = playlistName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPlaylistBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPlaylistBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null for the addView call.
    final View root = inflater.inflate(R.layout.cell_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPlaylistBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // The root is cast before the lookup, so a root that is not a LinearLayout throws
      // ClassCastException before the missing-view check.
      final LinearLayout cellBackground = (LinearLayout) rootView;

      id = R.id.playlistName;
      TextView playlistName = ViewBindings.findChildViewById(rootView, id);
      if (playlistName == null) {
        break missingId;
      }

      // The same root object is passed as both rootView and cellBackground.
      return new CellPlaylistBinding((LinearLayout) rootView, cellBackground, playlistName);
    }
    // The id is turned into its package:type/name form so the exception names the view that was
    // not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
