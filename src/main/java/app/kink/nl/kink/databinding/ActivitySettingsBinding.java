/*
 * Gives the settings screen typed access to the views of its layout. Inflating goes through either
 * inflate method, which inflates the layout, attaches it only on request, and then calls bind.
 * Code that already has the tree can call bind directly. bind resolves eight children by id in a
 * set order and throws a NullPointerException naming the first id it does not find. Otherwise it
 * returns a holder whose fields stay fixed for its lifetime. Input widgets such as messagingName,
 * messagingPhoneNumber and the three switches are exposed directly, so callers read and write
 * their state through these fields.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * getRoot returns this. Because bind casts the root, a root of another type fails before any
   * field is set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial highQualitySwitch;

  @NonNull
  public final Toolbar kinkToolbar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView loggedInText;

  @NonNull
  public final EditText messagingName;

  @NonNull
  public final EditText messagingPhoneNumber;

  @NonNull
  public final SwitchMaterial pushMessagesSwitch;

  @NonNull
  public final SwitchMaterial pushNewsSwitch;

  /**
   * Only bind constructs this class, so each of the eight view fields is guaranteed non-null.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial highQualitySwitch, @NonNull Toolbar kinkToolbar,
      @NonNull LinearLayout linearLayout, @NonNull TextView loggedInText,
      @NonNull EditText messagingName, @NonNull EditText messagingPhoneNumber,
      @NonNull SwitchMaterial pushMessagesSwitch, @NonNull SwitchMaterial pushNewsSwitch) {
    this.rootView = rootView;
    this.highQualitySwitch = highQualitySwitch;
    this.kinkToolbar = kinkToolbar;
    this.linearLayout = linearLayout;
    this.loggedInText = loggedInText;
    this.messagingName = messagingName;
    this.messagingPhoneNumber = messagingPhoneNumber;
    this.pushMessagesSwitch = pushMessagesSwitch;
    this.pushNewsSwitch = pushNewsSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. Attaching is left to the explicit addView call, which
    // is why a null parent combined with attachToParent true cannot work.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate ends in bind, so missing views are reported at inflation, not when a field is
    // first used.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id always holds the id being searched when a lookup returns null. With highQualitySwitch and
    // kinkToolbar present but linearLayout absent, the block is left at the third step and the
    // message names linearLayout.
    missingId: {
      id = R.id.highQualitySwitch;
      SwitchMaterial highQualitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (highQualitySwitch == null) {
        break missingId;
      }

      id = R.id.kinkToolbar;
      Toolbar kinkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kinkToolbar == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loggedInText;
      TextView loggedInText = ViewBindings.findChildViewById(rootView, id);
      if (loggedInText == null) {
        break missingId;
      }

      // The two EditText fields follow the same rule as the other views; an absent one aborts the
      // bind just like a missing switch.
      id = R.id.messagingName;
      EditText messagingName = ViewBindings.findChildViewById(rootView, id);
      if (messagingName == null) {
        break missingId;
      }

      id = R.id.messagingPhoneNumber;
      EditText messagingPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (messagingPhoneNumber == null) {
        break missingId;
      }

      id = R.id.pushMessagesSwitch;
      SwitchMaterial pushMessagesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushMessagesSwitch == null) {
        break missingId;
      }

      id = R.id.pushNewsSwitch;
      SwitchMaterial pushNewsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushNewsSwitch == null) {
        break missingId;
      }

      // Executed only when all eight lookups succeeded.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, highQualitySwitch,
          kinkToolbar, linearLayout, loggedInText, messagingName, messagingPhoneNumber,
          pushMessagesSwitch, pushNewsSwitch);
    }
    // Converts the failing int id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
