/*
 * Gives typed access to the podcasts screen layout. Seven children are found by id, and
 * mainPodcastLayout is the ConstraintLayout root itself. Both inflate methods build the tree and
 * end in bind, which fills the fields in a fixed order and throws on the first missing child. The
 * layout uses several of the same id names as the news screen, such as categoryButton and
 * refreshLayout, but each binding searches only under the root it is given.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

public final class FragmentPodcastsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button categoryButton;

  @NonNull
  public final TextView categoryHeaderText;

  @NonNull
  public final RecyclerView itemCategoryList;

  @NonNull
  public final RecyclerView itemList;

  /**
   * Refers to the same object as getRoot, since bind takes it from the root rather than looking it
   * up.
   */
  @NonNull
  public final ConstraintLayout mainPodcastLayout;

  @NonNull
  public final TextView podcastsNoInternetTextView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Last in lookup order, so it is reported missing only when every earlier view was found.
   */
  @NonNull
  public final Button yonYonButton;

  /**
   * Private so that only bind creates instances, after every argument has been checked for null.
   */
  private FragmentPodcastsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button categoryButton, @NonNull TextView categoryHeaderText,
      @NonNull RecyclerView itemCategoryList, @NonNull RecyclerView itemList,
      @NonNull ConstraintLayout mainPodcastLayout, @NonNull TextView podcastsNoInternetTextView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull Button yonYonButton) {
    this.rootView = rootView;
    this.categoryButton = categoryButton;
    this.categoryHeaderText = categoryHeaderText;
    this.itemCategoryList = itemCategoryList;
    this.itemList = itemList;
    this.mainPodcastLayout = mainPodcastLayout;
    this.podcastsNoInternetTextView = podcastsNoInternetTextView;
    this.refreshLayout = refreshLayout;
    this.yonYonButton = yonYonButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the returned root is the inflated layout, and
   * attaching is done by hand afterwards. A null parent with attachToParent true throws at
   * addView.
   */
  @NonNull
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_podcasts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id first, so breaking out leaves id on the view that was missing.
    // For example, if both podcastsNoInternetTextView and yonYonButton are absent, only
    // podcastsNoInternetTextView appears in the message.
    missingId: {
      id = R.id.categoryButton;
      Button categoryButton = ViewBindings.findChildViewById(rootView, id);
      if (categoryButton == null) {
        break missingId;
      }

      id = R.id.categoryHeaderText;
      TextView categoryHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeaderText == null) {
        break missingId;
      }

      id = R.id.itemCategoryList;
      RecyclerView itemCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (itemCategoryList == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so a root of another class fails here with
      // ClassCastException after the first four lookups succeed.
      ConstraintLayout mainPodcastLayout = (ConstraintLayout) rootView;

      id = R.id.podcastsNoInternetTextView;
      TextView podcastsNoInternetTextView = ViewBindings.findChildViewById(rootView, id);
      if (podcastsNoInternetTextView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.yonYonButton;
      Button yonYonButton = ViewBindings.findChildViewById(rootView, id);
      if (yonYonButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded.
      return new FragmentPodcastsBinding((ConstraintLayout) rootView, categoryButton,
          categoryHeaderText, itemCategoryList, itemList, mainPodcastLayout,
          podcastsNoInternetTextView, refreshLayout, yonYonButton);
    }
    // Turns the saved id into a name of the form package:id/entry, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
