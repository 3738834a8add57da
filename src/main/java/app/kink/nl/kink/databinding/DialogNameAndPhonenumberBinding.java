/*
 * Binds the two text fields of the dialog_name_and_phonenumber layout to final typed fields.
 * inflate inflates the layout and passes its root to bind; bind can also wrap an existing view and
 * throws, naming the first field that is not found.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class DialogNameAndPhonenumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText dialogName;

  @NonNull
  public final EditText dialogPhoneNumber;

  private DialogNameAndPhonenumberBinding(@NonNull LinearLayout rootView,
      @NonNull EditText dialogName, @NonNull EditText dialogPhoneNumber) {
    // Backs getRoot; the root must be a LinearLayout, or the cast in bind throws.
    this.rootView = rootView;
    this.dialogName = dialogName;
    this.dialogPhoneNumber = dialogPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNameAndPhonenumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNameAndPhonenumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; when attachToParent is true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.dialog_name_and_phonenumber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNameAndPhonenumberBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // dialogName is looked up first, so when both fields are absent the message names
      // dialogName.
      id = R.id.dialogName;
      EditText dialogName = ViewBindings.findChildViewById(rootView, id);
      if (dialogName == null) {
        break missingId;
      }

      id = R.id.dialogPhoneNumber;
      EditText dialogPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhoneNumber == null) {
        break missingId;
      }

      return new DialogNameAndPhonenumberBinding((LinearLayout) rootView, dialogName,
          dialogPhoneNumber);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
