/*
 * Binds the views of the playlist screen layout to typed, final fields so screen code can use them
 * without looking each one up. Both inflate methods inflate the layout and then hand the new tree
 * to bind. A caller that already has an inflated root can pass it to bind directly. bind looks up
 * six child views by id in a fixed order. If any is absent it throws a NullPointerException naming
 * that id's resource. Otherwise it returns a holder whose fields never change afterwards.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class ActivityPlaylistBinding implements ViewBinding {
  /**
   * The layout root, reachable only through getRoot. bind casts it to ConstraintLayout, so a root
   * of any other type fails with ClassCastException before the constructor runs.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar kinkToolbar;

  @NonNull
  public final Button newPlaylistButton;

  @NonNull
  public final RecyclerView playlistList;

  @NonNull
  public final ProgressBar playlistProgressBar;

  @NonNull
  public final RelativeLayout programHeader;

  @NonNull
  public final TextView programTitle;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ActivityPlaylistBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar kinkToolbar,
                                  @NonNull Button newPlaylistButton, @NonNull RecyclerView playlistList,
                                  @NonNull ProgressBar playlistProgressBar,
                                  @NonNull RelativeLayout programHeader, @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.kinkToolbar = kinkToolbar;
    this.newPlaylistButton = newPlaylistButton;
    this.playlistList = playlistList;
    this.playlistProgressBar = playlistProgressBar;
    this.programHeader = programHeader;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no parent-derived layout params and stays detached, so
    // the caller must attach getRoot itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaylistBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so a true attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout lacking a required id fails at inflation time
    // rather than on first use of a field.
    return bind(root);
  }

  @NonNull
  public static ActivityPlaylistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. If
    // kinkToolbar is found but newPlaylistButton is not, the message names newPlaylistButton's
    // resource and the later four ids are never searched.
    missingId: {
      id = R.id.kinkToolbar;
      Toolbar kinkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kinkToolbar == null) {
        break missingId;
      }

      id = R.id.newPlaylistButton;
      Button newPlaylistButton = ViewBindings.findChildViewById(rootView, id);
      if (newPlaylistButton == null) {
        break missingId;
      }

      id = R.id.playlistList;
      RecyclerView playlistList = ViewBindings.findChildViewById(rootView, id);
      if (playlistList == null) {
        break missingId;
      }

      id = R.id.playlistProgressBar;
      ProgressBar playlistProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playlistProgressBar == null) {
        break missingId;
      }

      id = R.id.programHeader;
      RelativeLayout programHeader = ViewBindings.findChildViewById(rootView, id);
      if (programHeader == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null.
      return new ActivityPlaylistBinding((ConstraintLayout) rootView, kinkToolbar, newPlaylistButton,
          playlistList, playlistProgressBar, programHeader, programTitle);
    }
    // getResourceName turns the int id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
