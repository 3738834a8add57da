/*
 * Gives typed access to the seven child views of the cell_contact layout, whose root is a
 * LinearLayout. Callers either inflate the layout through one of the inflate methods or bind an
 * existing root. bind looks up an attachment button, a date text and its container, and received
 * and sent texts, each with its own container. It throws a NullPointerException naming the first
 * of these it cannot find, and builds the instance only when all are present.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

/**
 * Binding for cell_contact.xml
 */
public final class CellContactBinding implements ViewBinding {

  /**
   * Returned by getRoot; bind casts it to LinearLayout, so a root of any other type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton attachmentButton;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final RelativeLayout dateView;

  @NonNull
  public final TextView receivedText;

  @NonNull
  public final RelativeLayout receivedView;

  @NonNull
  public final TextView sendText;

  @NonNull
  public final RelativeLayout sendView;

  /**
   * Private and reached only from bind, which has already checked every argument for null.
   */
  private CellContactBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton attachmentButton, @NonNull TextView dateText,
      @NonNull RelativeLayout dateView, @NonNull TextView receivedText,
      @NonNull RelativeLayout receivedView, @NonNull TextView sendText,
      @NonNull RelativeLayout sendView) {
    this.rootView = rootView;
    this.attachmentButton = attachmentButton;
    this.dateText = dateText;
    this.dateView = dateView;
    this.receivedText = receivedText;
    this.receivedView = receivedView;
    this.sendText = sendText;
    this.sendView = sendView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static CellContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for the
    // row without adding it yet.
    View root = inflater.inflate(R.layout.cell_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The lookups run in a fixed order, and the first null one breaks out; for example, if
    // receivedView and sendText are both missing, id stops at R.id.receivedView and only that view
    // is reported.
    missingId: {
      id = R.id.attachmentButton;
      ImageButton attachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (attachmentButton == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.dateView;
      RelativeLayout dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.receivedText;
      TextView receivedText = ViewBindings.findChildViewById(rootView, id);
      if (receivedText == null) {
        break missingId;
      }

      id = R.id.receivedView;
      RelativeLayout receivedView = ViewBindings.findChildViewById(rootView, id);
      if (receivedView == null) {
        break missingId;
      }

      id = R.id.sendText;
      TextView sendText = ViewBindings.findChildViewById(rootView, id);
      if (sendText == null) {
        break missingId;
      }

      id = R.id.sendView;
      RelativeLayout sendView = ViewBindings.findChildViewById(rootView, id);
      if (sendView == null) {
        break missingId;
      }

      // Built only when all seven lookups have found a view; the root cast runs here, after the
      // lookups.
      return new CellContactBinding((LinearLayout) rootView, attachmentButton, dateText, dateView,
          receivedText, receivedView, sendText, sendView);
    }
    // The resource name is looked up only on failure, so a successful bind has no name lookup to
    // pay for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
