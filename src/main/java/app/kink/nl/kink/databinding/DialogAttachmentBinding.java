/*
 * Binds the four image buttons of the dialog_attachment layout to final typed fields. The inflate
 * methods inflate the layout and pass its root to bind, which can also be called on an existing
 * view. bind checks each button by id in a fixed order and throws, naming the first one absent, so
 * a returned instance never holds a null button.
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

public final class DialogAttachmentBinding implements ViewBinding {
  /**
   * Backs getRoot; unlike the cell bindings, no public field exposes the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton choosePhotoButton;

  @NonNull
  public final ImageButton deleteAttachmentButton;

  @NonNull
  public final ImageButton takePhotoButton;

  @NonNull
  public final ImageButton takeVideoButton;

  private DialogAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton choosePhotoButton, @NonNull ImageButton deleteAttachmentButton,
      @NonNull ImageButton takePhotoButton, @NonNull ImageButton takeVideoButton) {
    this.rootView = rootView;
    this.choosePhotoButton = choosePhotoButton;
    this.deleteAttachmentButton = deleteAttachmentButton;
    this.takePhotoButton = takePhotoButton;
    this.takeVideoButton = takeVideoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only supplies layout params, and the view is added
    // below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAttachmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Each id is stored before its lookup so that, on a break, id names the button that was
      // missing.
      id = R.id.choosePhotoButton;
      ImageButton choosePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (choosePhotoButton == null) {
        break missingId;
      }

      id = R.id.deleteAttachmentButton;
      ImageButton deleteAttachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAttachmentButton == null) {
        break missingId;
      }

      id = R.id.takePhotoButton;
      ImageButton takePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      id = R.id.takeVideoButton;
      ImageButton takeVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (takeVideoButton == null) {
        break missingId;
      }

      return new DialogAttachmentBinding((ConstraintLayout) rootView, choosePhotoButton,
          deleteAttachmentButton, takePhotoButton, takeVideoButton);
    }
    // If choosePhotoButton and takeVideoButton are both absent, only choosePhotoButton is
    // reported, since the search stops at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
