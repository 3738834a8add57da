/*
 * Ties the views of the program screen layout to typed fields. Either inflate method inflates the
 * layout, optionally attaches it to a parent, and then delegates to bind. bind also serves callers
 * holding an already inflated tree. bind resolves seven children by id, one after another. It
 * either returns a fully populated holder or throws a NullPointerException carrying the resource
 * name of the first id it could not find. The holder's fields are final and set once, so a new
 * view tree needs a new binding.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class ActivityProgramBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is only cast, never looked up, so its own id
   * plays no part in the missing-view check.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar kinkToolbar;

  @NonNull
  public final ImageButton programBack;

  @NonNull
  public final TextView programDate;

  @NonNull
  public final RelativeLayout programHeader;

  @NonNull
  public final RecyclerView programList;

  @NonNull
  public final ProgressBar programProgressBar;

  @NonNull
  public final TextView programTitle;

  /**
   * Only bind calls this, and only after all seven views have been found, which keeps every public
   * field non-null.
   */
  private ActivityProgramBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar kinkToolbar,
      @NonNull ImageButton programBack, @NonNull TextView programDate,
      @NonNull RelativeLayout programHeader, @NonNull RecyclerView programList,
      @NonNull ProgressBar programProgressBar, @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.kinkToolbar = kinkToolbar;
    this.programBack = programBack;
    this.programDate = programDate;
    this.programHeader = programHeader;
    this.programList = programList;
    this.programProgressBar = programProgressBar;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching, leaving placement of getRoot to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A supplied parent only shapes the root's layout params,
    // and the explicit addView below does the attaching when asked. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation happens on every inflate, not lazily, so a mismatched layout surfaces
    // immediately.
    return bind(root);
  }

  @NonNull
  public static ActivityProgramBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup first stores its id in id and breaks out on null. The throw after the block
    // therefore always reports the earliest missing view in this order: kinkToolbar, programBack,
    // programDate, programHeader, programList, programProgressBar, programTitle.
    missingId: {
      id = R.id.kinkToolbar;
      Toolbar kinkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kinkToolbar == null) {
        break missingId;
      }

      id = R.id.programBack;
      ImageButton programBack = ViewBindings.findChildViewById(rootView, id);
      if (programBack == null) {
        break missingId;
      }

      id = R.id.programDate;
      TextView programDate = ViewBindings.findChildViewById(rootView, id);
      if (programDate == null) {
        break missingId;
      }

      id = R.id.programHeader;
      RelativeLayout programHeader = ViewBindings.findChildViewById(rootView, id);
      if (programHeader == null) {
        break missingId;
      }

      id = R.id.programList;
      RecyclerView programList = ViewBindings.findChildViewById(rootView, id);
      if (programList == null) {
        break missingId;
      }

      id = R.id.programProgressBar;
      ProgressBar programProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (programProgressBar == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // Only reachable when none of the seven lookups broke out of the block.
      return new ActivityProgramBinding((ConstraintLayout) rootView, kinkToolbar, programBack,
          programDate, programHeader, programList, programProgressBar, programTitle);
    }
    // The numeric id is converted to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
