/*
 * Wraps the cell_detail_web layout, a ConstraintLayout root holding one WebView, in typed fields.
 * Both inflate overloads create the tree and pass it to bind. bind requires the WebView to be
 * present before it builds the binding. There is no cellBackground field, so the root is reachable
 * only through getRoot.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class CellDetailWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView detailWebView;

  private CellDetailWebBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final WebView detailWebView) {
    this.rootView = rootView;
    this.detailWebView = detailWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailWebBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDetailWebBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null for the addView call.
    final View root = inflater.inflate(R.layout.cell_detail_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailWebBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.detailWebView;
      WebView detailWebView = ViewBindings.findChildViewById(rootView, id);
      if (detailWebView == null) {
        break missingId;
      }

      // The root is cast only after the WebView is found, so a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new CellDetailWebBinding((ConstraintLayout) rootView, detailWebView);
    }
    // The id is turned into its package:type/name form so the exception names the view that was
    // not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
