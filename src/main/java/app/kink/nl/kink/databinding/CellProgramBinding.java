/*
 * Gives typed access to the views of the cell_program layout, so callers read fields instead of
 * repeating id lookups. Callers either call an inflate method, which inflates the layout and hands
 * the root to bind, or call bind on a view already inflated from that layout. bind either returns
 * an instance whose final fields are all non-null or throws naming the first missing view.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class CellProgramBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as cellBackground, because bind fills both from the
   * root view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellBackground;

  @NonNull
  public final TextView nowOnKink;

  @NonNull
  public final ImageView nowOnKinkImage;

  @NonNull
  public final TextView programDj;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView programTime;

  private CellProgramBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cellBackground,
      @NonNull TextView nowOnKink, @NonNull ImageView nowOnKinkImage, @NonNull TextView programDj,
      @NonNull TextView programName, @NonNull TextView programTime) {
    this.rootView = rootView;
    this.cellBackground = cellBackground;
    this.nowOnKink = nowOnKink;
    this.nowOnKinkImage = nowOnKinkImage;
    this.programDj = programDj;
    this.programName = programName;
    this.programTime = programTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent only supply layout params, and the view
    // is added by hand below. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.cell_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellProgramBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The root itself is the background, so it is cast rather than searched for; a root of any
      // other type throws ClassCastException here.
      LinearLayout cellBackground = (LinearLayout) rootView;

      id = R.id.nowOnKink;
      TextView nowOnKink = ViewBindings.findChildViewById(rootView, id);
      if (nowOnKink == null) {
        break missingId;
      }

      id = R.id.nowOnKinkImage;
      ImageView nowOnKinkImage = ViewBindings.findChildViewById(rootView, id);
      if (nowOnKinkImage == null) {
        break missingId;
      }

      id = R.id.programDj;
      TextView programDj = ViewBindings.findChildViewById(rootView, id);
      if (programDj == null) {
        break missingId;
      }

      id = R.id.programName;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.programTime;
      TextView programTime = ViewBindings.findChildViewById(rootView, id);
      if (programTime == null) {
        break missingId;
      }

      return new CellProgramBinding((LinearLayout) rootView, cellBackground, nowOnKink,
          nowOnKinkImage, programDj, programName, programTime);
    }
    // id still holds the value set just before the failed lookup; if programDj is absent, the
    // message names programDj and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
