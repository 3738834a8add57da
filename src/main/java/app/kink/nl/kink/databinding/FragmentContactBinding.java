/*
 * Binds the sixteen views of the fragment_contact layout to final typed fields, from buttons and a
 * text field to a list, a progress bar and the root itself. inflate inflates the layout and passes
 * the root to bind, and bind may also be called on a view already inflated from that layout. bind
 * resolves every child by id in field order and stops at the first miss, throwing with its
 * resource name, so a returned instance never has a null field. mainContactLayout and rootView are
 * the same root object, while messageSendBackground is a separate ConstraintLayout found by id.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class FragmentContactBinding implements ViewBinding {
  /**
   * Backs getRoot and is the same object as mainContactLayout, since bind passes the root for
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addAttachmentButton;

  @NonNull
  public final ImageView attachmentAddedImage;

  /**
   * Bound as a RecyclerView; a different view type under this id fails the cast in bind.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ConstraintLayout mainContactLayout;

  @NonNull
  public final RelativeLayout messageBox;

  @NonNull
  public final TextView messageLimitText;

  @NonNull
  public final RelativeLayout messageLimitView;

  /**
   * A ConstraintLayout found among the root's children by id, not the root; it is distinct from
   * mainContactLayout.
   */
  @NonNull
  public final ConstraintLayout messageSendBackground;

  @NonNull
  public final ImageButton messageSendButton;

  /**
   * The progress bar is a required view like the others; bind throws if the layout lacks it.
   */
  @NonNull
  public final ProgressBar messageSendProgressBar;

  @NonNull
  public final EditText messageSendText;

  @NonNull
  public final TextView preprIssuesText;

  @NonNull
  public final ImageView recordingImage;

  @NonNull
  public final TextView recordingTimeText;

  @NonNull
  public final LinearLayout recordingView;

  @NonNull
  public final ImageButton startRecordingButton;

  /**
   * Private, so instances come only from bind, which supplies every argument non-null.
   */
  private FragmentContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addAttachmentButton, @NonNull ImageView attachmentAddedImage,
      @NonNull RecyclerView itemList, @NonNull ConstraintLayout mainContactLayout,
      @NonNull RelativeLayout messageBox, @NonNull TextView messageLimitText,
      @NonNull RelativeLayout messageLimitView, @NonNull ConstraintLayout messageSendBackground,
      @NonNull ImageButton messageSendButton, @NonNull ProgressBar messageSendProgressBar,
      @NonNull EditText messageSendText, @NonNull TextView preprIssuesText,
      @NonNull ImageView recordingImage, @NonNull TextView recordingTimeText,
      @NonNull LinearLayout recordingView, @NonNull ImageButton startRecordingButton) {
    this.rootView = rootView;
    this.addAttachmentButton = addAttachmentButton;
    this.attachmentAddedImage = attachmentAddedImage;
    this.itemList = itemList;
    this.mainContactLayout = mainContactLayout;
    this.messageBox = messageBox;
    this.messageLimitText = messageLimitText;
    this.messageLimitView = messageLimitView;
    this.messageSendBackground = messageSendBackground;
    this.messageSendButton = messageSendButton;
    this.messageSendProgressBar = messageSendProgressBar;
    this.messageSendText = messageSendText;
    this.preprIssuesText = preprIssuesText;
    this.recordingImage = recordingImage;
    this.recordingTimeText = recordingTimeText;
    this.recordingView = recordingView;
    this.startRecordingButton = startRecordingButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching, so the root has
    // no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so the parent only shapes layout params; when
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Each id is stored in the shared local before its lookup, so a break leaves id pointing at
      // the view that was not found.
      id = R.id.addAttachmentButton;
      ImageButton addAttachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentButton == null) {
        break missingId;
      }

      id = R.id.attachmentAddedImage;
      ImageView attachmentAddedImage = ViewBindings.findChildViewById(rootView, id);
      if (attachmentAddedImage == null) {
        break missingId;
      }

      id = R.id.itemList;
      // The generic lookup is cast to RecyclerView here; a matching id on another view type throws
      // ClassCastException rather than the missing-view error.
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The root is cast, not searched for, and the cast sits between the lookups; a root that is
      // not a ConstraintLayout throws after the first three views were found.
      ConstraintLayout mainContactLayout = (ConstraintLayout) rootView;

      id = R.id.messageBox;
      RelativeLayout messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.messageLimitText;
      TextView messageLimitText = ViewBindings.findChildViewById(rootView, id);
      if (messageLimitText == null) {
        break missingId;
      }

      id = R.id.messageLimitView;
      RelativeLayout messageLimitView = ViewBindings.findChildViewById(rootView, id);
      if (messageLimitView == null) {
        break missingId;
      }

      id = R.id.messageSendBackground;
      // Unlike mainContactLayout, this ConstraintLayout must exist as a child with its own id.
      ConstraintLayout messageSendBackground = ViewBindings.findChildViewById(rootView, id);
      if (messageSendBackground == null) {
        break missingId;
      }

      id = R.id.messageSendButton;
      ImageButton messageSendButton = ViewBindings.findChildViewById(rootView, id);
      if (messageSendButton == null) {
        break missingId;
      }

      id = R.id.messageSendProgressBar;
      ProgressBar messageSendProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (messageSendProgressBar == null) {
        break missingId;
      }

      id = R.id.messageSendText;
      EditText messageSendText = ViewBindings.findChildViewById(rootView, id);
      if (messageSendText == null) {
        break missingId;
      }

      id = R.id.preprIssuesText;
      TextView preprIssuesText = ViewBindings.findChildViewById(rootView, id);
      if (preprIssuesText == null) {
        break missingId;
      }

      id = R.id.recordingImage;
      ImageView recordingImage = ViewBindings.findChildViewById(rootView, id);
      if (recordingImage == null) {
        break missingId;
      }

      id = R.id.recordingTimeText;
      TextView recordingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (recordingTimeText == null) {
        break missingId;
      }

      id = R.id.recordingView;
      LinearLayout recordingView = ViewBindings.findChildViewById(rootView, id);
      if (recordingView == null) {
        break missingId;
      }

      id = R.id.startRecordingButton;
      ImageButton startRecordingButton = ViewBindings.findChildViewById(rootView, id);
      if (startRecordingButton == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it is the same object as
      // mainContactLayout.
      return new FragmentContactBinding((ConstraintLayout) rootView, addAttachmentButton,
          attachmentAddedImage, itemList, mainContactLayout, messageBox, messageLimitText,
          messageLimitView, messageSendBackground, messageSendButton, messageSendProgressBar,
          messageSendText, preprIssuesText, recordingImage, recordingTimeText, recordingView,
          startRecordingButton);
    }
    // If several views are absent, only the first in field order is reported, e.g. a layout
    // lacking both messageBox and recordingView names messageBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
