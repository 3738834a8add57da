/*
 * Gives typed access to the cell_detail_audio layout, whose ConstraintLayout root also serves as
 * cellBackground. The inflate methods inflate the layout and hand its root to bind, which finds
 * six children by id in a fixed order. Between two of those lookups it casts the root to fill
 * cellBackground. The first child that is missing stops bind, which throws a NullPointerException
 * naming that view.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

/**
 * Binding for cell_detail_audio.xml
 */
public final class CellDetailAudioBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton audioButton;

  @NonNull
  public final ImageView audioPlayButton;

  /**
   * Holds the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cellBackground;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final TextView timeContainerText;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind calls it only after every lookup has succeeded, so none of the fields is null.
   */
  private CellDetailAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton audioButton, @NonNull ImageView audioPlayButton,
      @NonNull ConstraintLayout cellBackground, @NonNull TextView descriptionText,
      @NonNull LinearLayout timeContainer, @NonNull TextView timeContainerText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.audioPlayButton = audioPlayButton;
    this.cellBackground = cellBackground;
    this.descriptionText = descriptionText;
    this.timeContainer = timeContainer;
    this.timeContainerText = timeContainerText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static CellDetailAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the explicit addView.
    View root = inflater.inflate(R.layout.cell_detail_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailAudioBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // If audioButton is found but audioPlayButton is not, id holds R.id.audioPlayButton at the
    // break, and the message names that view.
    missingId: {
      id = R.id.audioButton;
      ImageButton audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.audioPlayButton;
      ImageView audioPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayButton == null) {
        break missingId;
      }

      // This step does not change id, so a root that is not a ConstraintLayout throws a
      // ClassCastException here; the missing-view message is never used for it.
      ConstraintLayout cellBackground = (ConstraintLayout) rootView;

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      LinearLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.timeContainerText;
      TextView timeContainerText = ViewBindings.findChildViewById(rootView, id);
      if (timeContainerText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is passed twice, as the root and as cellBackground.
      return new CellDetailAudioBinding((ConstraintLayout) rootView, audioButton, audioPlayButton,
          cellBackground, descriptionText, timeContainer, timeContainerText, titleText);
    }
    // Reached only through a break from one of the six lookups, so id always names a real child
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
