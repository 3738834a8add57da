/*
 * Gives typed access to the news screen layout, whose root is a ConstraintLayout. Six children are
 * found by id, and mainNewsLayout is taken to be the root itself. Both inflate methods end in
 * bind, which throws on the first missing child, so a returned binding never holds a null field.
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

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articlesNoInternetTextView;

  @NonNull
  public final Button categoryButton;

  @NonNull
  public final TextView categoryHeaderText;

  @NonNull
  public final RecyclerView itemCategoryList;

  @NonNull
  public final RecyclerView itemList;

  /**
   * The same object that getRoot returns, because bind takes it from the root instead of searching
   * for it.
   */
  @NonNull
  public final ConstraintLayout mainNewsLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articlesNoInternetTextView, @NonNull Button categoryButton,
      @NonNull TextView categoryHeaderText, @NonNull RecyclerView itemCategoryList,
      @NonNull RecyclerView itemList, @NonNull ConstraintLayout mainNewsLayout,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.articlesNoInternetTextView = articlesNoInternetTextView;
    this.categoryButton = categoryButton;
    this.categoryHeaderText = categoryHeaderText;
    this.itemCategoryList = itemCategoryList;
    this.itemList = itemList;
    this.mainNewsLayout = mainNewsLayout;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false and the root is added by hand. The parent therefore only
   * supplies layout parameters, and the returned root is never the parent. A null parent with
   * attachToParent true throws at addView.
   */
  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id still holding the missing view's id. For example, if
    // itemList is absent, the four earlier lookups succeed and the exception names itemList.
    missingId: {
      id = R.id.articlesNoInternetTextView;
      TextView articlesNoInternetTextView = ViewBindings.findChildViewById(rootView, id);
      if (articlesNoInternetTextView == null) {
        break missingId;
      }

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

      // There is no lookup and no id assignment here. If the root is not a ConstraintLayout, this
      // cast throws ClassCastException before refreshLayout is ever looked up.
      ConstraintLayout mainNewsLayout = (ConstraintLayout) rootView;

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast a second time. It is the same object stored as mainNewsLayout, so the
      // binding holds two references to one view.
      return new FragmentNewsBinding((ConstraintLayout) rootView, articlesNoInternetTextView,
          categoryButton, categoryHeaderText, itemCategoryList, itemList, mainNewsLayout,
          refreshLayout);
    }
    // Turns the id saved by the last lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
