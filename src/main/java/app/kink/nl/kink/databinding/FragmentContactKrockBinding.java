/*
 * Binds the views of the fragment_contact_krock layout to final typed fields: an image, an image
 * button, a button and a text view under a LinearLayout root. inflate inflates the layout and
 * passes its root to bind, and bind may also be called on a view already inflated from it. bind
 * checks each child by id in field order and throws on the first one missing, naming its resource.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class FragmentContactKrockBinding implements ViewBinding {
  /**
   * Backs getRoot; no public field repeats it, and bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactHeaderImage;

  @NonNull
  public final ImageButton contactMailButton;

  @NonNull
  public final Button contactMoreInfoButton;

  @NonNull
  public final TextView contactTextView;

  private FragmentContactKrockBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactHeaderImage, @NonNull ImageButton contactMailButton,
      @NonNull Button contactMoreInfoButton, @NonNull TextView contactTextView) {
    this.rootView = rootView;
    this.contactHeaderImage = contactHeaderImage;
    this.contactMailButton = contactMailButton;
    this.contactMoreInfoButton = contactMoreInfoButton;
    this.contactTextView = contactTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactKrockBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactKrockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_contact_krock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactKrockBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Each id is assigned before its lookup so a break leaves id naming the missing view.
      id = R.id.contactHeaderImage;
      ImageView contactHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (contactHeaderImage == null) {
        break missingId;
      }

      id = R.id.contactMailButton;
      ImageButton contactMailButton = ViewBindings.findChildViewById(rootView, id);
      if (contactMailButton == null) {
        break missingId;
      }

      id = R.id.contactMoreInfoButton;
      // Bound as a Button, separately from the ImageButton above; a view of another class with
      // this id fails at this assignment.
      Button contactMoreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (contactMoreInfoButton == null) {
        break missingId;
      }

      id = R.id.contactTextView;
      TextView contactTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactTextView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed, so every field of the new instance is
      // non-null.
      return new FragmentContactKrockBinding((LinearLayout) rootView, contactHeaderImage,
          contactMailButton, contactMoreInfoButton, contactTextView);
    }
    // Only the first missing view is named; e.g. if contactMailButton and contactTextView are both
    // absent, the message names contactMailButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
