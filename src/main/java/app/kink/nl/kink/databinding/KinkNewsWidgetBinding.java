/*
 * Holds typed references to the eight child views of the kink_news_widget layout and to its
 * RelativeLayout root. The children come in matching start and end sets of a button, an image and
 * a title, plus two containers. Both inflate methods end in bind, which finds every child by id
 * before calling the private constructor, so no field of a returned binding is null.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class KinkNewsWidgetBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A separate RelativeLayout found by id under the root. It is not the root itself, although it
   * has the same class.
   */
  @NonNull
  public final RelativeLayout endArticleLayout;

  @NonNull
  public final Button endButton;

  @NonNull
  public final ImageView endImageView;

  @NonNull
  public final TextView endTitleTextView;

  @NonNull
  public final LinearLayout mainLinearWidgetLayout;

  @NonNull
  public final Button startButton;

  @NonNull
  public final ImageView startImageView;

  @NonNull
  public final TextView startTitleTextView;

  /**
   * Private so that only bind creates instances; it stores the references without checking them.
   */
  private KinkNewsWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout endArticleLayout, @NonNull Button endButton,
      @NonNull ImageView endImageView, @NonNull TextView endTitleTextView,
      @NonNull LinearLayout mainLinearWidgetLayout, @NonNull Button startButton,
      @NonNull ImageView startImageView, @NonNull TextView startTitleTextView) {
    this.rootView = rootView;
    this.endArticleLayout = endArticleLayout;
    this.endButton = endButton;
    this.endImageView = endImageView;
    this.endTitleTextView = endTitleTextView;
    this.mainLinearWidgetLayout = mainLinearWidgetLayout;
    this.startButton = startButton;
    this.startImageView = startImageView;
    this.startTitleTextView = startTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KinkNewsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so the returned root is the inflated layout and never the
   * parent. The parent still supplies layout parameters, and attaching is done by hand, which
   * needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static KinkNewsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kink_news_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KinkNewsWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a null result breaks out with id naming the missing view.
    // For example, if startButton is missing, the five lookups before it succeed and the message
    // names startButton.
    missingId: {
      id = R.id.endArticleLayout;
      // The type comes from the variable, so a view of another class under this id throws
      // ClassCastException instead of returning null.
      RelativeLayout endArticleLayout = ViewBindings.findChildViewById(rootView, id);
      if (endArticleLayout == null) {
        break missingId;
      }

      id = R.id.endButton;
      Button endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.endImageView;
      ImageView endImageView = ViewBindings.findChildViewById(rootView, id);
      if (endImageView == null) {
        break missingId;
      }

      id = R.id.endTitleTextView;
      TextView endTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (endTitleTextView == null) {
        break missingId;
      }

      id = R.id.mainLinearWidgetLayout;
      LinearLayout mainLinearWidgetLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLinearWidgetLayout == null) {
        break missingId;
      }

      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.startImageView;
      ImageView startImageView = ViewBindings.findChildViewById(rootView, id);
      if (startImageView == null) {
        break missingId;
      }

      id = R.id.startTitleTextView;
      TextView startTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (startTitleTextView == null) {
        break missingId;
      }

      // The root cast comes after all eight lookups, so a root that is not a RelativeLayout fails
      // with ClassCastException only once every child was found.
      return new KinkNewsWidgetBinding((RelativeLayout) rootView, endArticleLayout, endButton,
          endImageView, endTitleTextView, mainLinearWidgetLayout, startButton, startImageView,
          startTitleTextView);
    }
    // The resource name, rather than the raw number, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
