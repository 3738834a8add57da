/*
 * Holds typed references to the views of the push notification layout. The two inflate methods
 * inflate the layout and then pass it to bind, and bind can also be called alone on an existing
 * tree. bind checks seven child ids in order and stops at the first that is absent, throwing a
 * NullPointerException with that id's resource name. When all are present it returns an immutable
 * holder. The same pushMessagesSwitch and pushNewsSwitch ids also appear in the settings binding,
 * but each binding resolves them only within its own tree.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityPushBinding implements ViewBinding {
  /**
   * The outer root, cast rather than searched for. It is a different field from constraintLayout
   * below, which must be found by id inside the tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView mainText;

  @NonNull
  public final SwitchMaterial pushMessagesSwitch;

  @NonNull
  public final SwitchMaterial pushNewsSwitch;

  @NonNull
  public final TextView pushTitle;

  @NonNull
  public final TextView subText;

  @NonNull
  public final Button yesButton;

  /**
   * Private; every argument arrives from bind already checked for null.
   */
  private ActivityPushBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView mainText,
      @NonNull SwitchMaterial pushMessagesSwitch, @NonNull SwitchMaterial pushNewsSwitch,
      @NonNull TextView pushTitle, @NonNull TextView subText, @NonNull Button yesButton) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.mainText = mainText;
    this.pushMessagesSwitch = pushMessagesSwitch;
    this.pushNewsSwitch = pushNewsSwitch;
    this.pushTitle = pushTitle;
    this.subText = subText;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPushBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout params are left for whoever
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view manually lets the parent supply layout
    // params in both cases. attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind validates the freshly inflated tree right away, so a layout change that drops one of
    // the seven ids shows up on first inflation.
    return bind(root);
  }

  @NonNull
  public static ActivityPushBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The assignment to id precedes each findChildViewById call. After a break, id is exactly the
    // view that was missing. For example, a layout lacking subText breaks at the sixth lookup and
    // yesButton is never searched.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.mainText;
      TextView mainText = ViewBindings.findChildViewById(rootView, id);
      if (mainText == null) {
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

      id = R.id.pushTitle;
      TextView pushTitle = ViewBindings.findChildViewById(rootView, id);
      if (pushTitle == null) {
        break missingId;
      }

      id = R.id.subText;
      TextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.yesButton;
      Button yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // Only reached with all seven views found; the root cast can still throw ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityPushBinding((ConstraintLayout) rootView, constraintLayout, mainText,
          pushMessagesSwitch, pushNewsSwitch, pushTitle, subText, yesButton);
    }
    // Resolves the int id to a name such as package:id/name so the failure message points at the
    // offending view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
