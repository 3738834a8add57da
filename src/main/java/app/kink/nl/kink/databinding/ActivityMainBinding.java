/*
 * Binds the activity_main layout the same way as the other bindings. inflate builds the tree, bind
 * checks each of the 24 looked-up ids in turn and keeps typed references, and getRoot returns the
 * root. Any missing id makes bind throw NullPointerException with that id's resource name before a
 * binding object exists. The container field is the root itself rather than a looked-up child.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.kink.nl.kink.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as container; kept private and reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public view field, it is final and set once in the constructor from bind's lookups.
   */
  @NonNull
  public final LinearLayoutCompat channelMenuElementLayout;

  /**
   * channelOptionB, channelOptionC, channelOptionD and channelOptionNineties are four
   * LinearLayoutCompat views, each found by its own id; bind checks them in this order.
   */
  @NonNull
  public final LinearLayoutCompat channelOptionB;

  @NonNull
  public final LinearLayoutCompat channelOptionC;

  @NonNull
  public final LinearLayoutCompat channelOptionD;

  @NonNull
  public final LinearLayoutCompat channelOptionNineties;

  /**
   * Assigned from the root by a cast, so it never causes a missing-id failure.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Looked up by id as a child of the root, unlike container, which is the root.
   */
  @NonNull
  public final ConstraintLayout kinkMenu;

  /**
   * Looked up by the kinkToolbar id, which ActivityDetailBinding also binds from its own layout.
   */
  @NonNull
  public final Toolbar kinkToolbar;

  @NonNull
  public final LinearLayout menuAboutBottom;

  @NonNull
  public final TextView menuAboutVersion;

  /**
   * The five Button fields have snake-case ids such as nav_button_channel, while the fields use
   * camel case; bind maps each pair explicitly.
   */
  @NonNull
  public final Button navButtonChannel;

  @NonNull
  public final Button navButtonContact;

  @NonNull
  public final Button navButtonListen;

  @NonNull
  public final Button navButtonNews;

  @NonNull
  public final Button navButtonPodcasts;

  /**
   * The five ImageView fields follow the same naming as the buttons, from nav_image_channel to
   * nav_image_podcasts.
   */
  @NonNull
  public final ImageView navImageChannel;

  @NonNull
  public final ImageView navImageContact;

  @NonNull
  public final ImageView navImageListen;

  @NonNull
  public final ImageView navImageNews;

  @NonNull
  public final ImageView navImagePodcasts;

  /**
   * A ScrollView found by the navigation id; bind checks it after all ten button and image ids.
   */
  @NonNull
  public final ScrollView navigation;

  @NonNull
  public final LinearLayout notificationExplainer;

  /**
   * nowPlayingBoxBottomBar and nowPlayingBoxFragment share ids and types with the fields of the
   * same names in ActivityDetailBinding.
   */
  @NonNull
  public final LinearLayout nowPlayingBoxBottomBar;

  @NonNull
  public final FragmentContainerView nowPlayingBoxFragment;

  /**
   * Last id checked by bind; reaching its check means all 23 earlier lookups succeeded.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Private; takes the root plus all 25 public views in declaration order, and only bind calls it.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat channelMenuElementLayout,
      @NonNull LinearLayoutCompat channelOptionB, @NonNull LinearLayoutCompat channelOptionC,
      @NonNull LinearLayoutCompat channelOptionD,
      @NonNull LinearLayoutCompat channelOptionNineties, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout kinkMenu, @NonNull Toolbar kinkToolbar,
      @NonNull LinearLayout menuAboutBottom, @NonNull TextView menuAboutVersion,
      @NonNull Button navButtonChannel, @NonNull Button navButtonContact,
      @NonNull Button navButtonListen, @NonNull Button navButtonNews,
      @NonNull Button navButtonPodcasts, @NonNull ImageView navImageChannel,
      @NonNull ImageView navImageContact, @NonNull ImageView navImageListen,
      @NonNull ImageView navImageNews, @NonNull ImageView navImagePodcasts,
      @NonNull ScrollView navigation, @NonNull LinearLayout notificationExplainer,
      @NonNull LinearLayout nowPlayingBoxBottomBar,
      @NonNull FragmentContainerView nowPlayingBoxFragment, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.channelMenuElementLayout = channelMenuElementLayout;
    this.channelOptionB = channelOptionB;
    this.channelOptionC = channelOptionC;
    this.channelOptionD = channelOptionD;
    this.channelOptionNineties = channelOptionNineties;
    this.container = container;
    this.kinkMenu = kinkMenu;
    this.kinkToolbar = kinkToolbar;
    this.menuAboutBottom = menuAboutBottom;
    this.menuAboutVersion = menuAboutVersion;
    this.navButtonChannel = navButtonChannel;
    this.navButtonContact = navButtonContact;
    this.navButtonListen = navButtonListen;
    this.navButtonNews = navButtonNews;
    this.navButtonPodcasts = navButtonPodcasts;
    this.navImageChannel = navImageChannel;
    this.navImageContact = navImageContact;
    this.navImageListen = navImageListen;
    this.navImageNews = navImageNews;
    this.navImagePodcasts = navImagePodcasts;
    this.navigation = navigation;
    this.notificationExplainer = notificationExplainer;
    this.nowPlayingBoxBottomBar = nowPlayingBoxBottomBar;
    this.nowPlayingBoxFragment = nowPlayingBoxFragment;
    this.viewPager = viewPager;
  }

  /**
   * Returns the root typed as ConstraintLayout, narrowing the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. When attachToParent is true, the root is added by addView
    // afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup sets id first and breaks out on null, so after the block id names the first
    // missing view. The return inside the block is reached only when all lookups succeed.
    missingId: {
      id = R.id.channelMenuElementLayout;
      LinearLayoutCompat channelMenuElementLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelMenuElementLayout == null) {
        break missingId;
      }

      id = R.id.channelOptionB;
      LinearLayoutCompat channelOptionB = ViewBindings.findChildViewById(rootView, id);
      if (channelOptionB == null) {
        break missingId;
      }

      id = R.id.channelOptionC;
      LinearLayoutCompat channelOptionC = ViewBindings.findChildViewById(rootView, id);
      if (channelOptionC == null) {
        break missingId;
      }

      id = R.id.channelOptionD;
      LinearLayoutCompat channelOptionD = ViewBindings.findChildViewById(rootView, id);
      if (channelOptionD == null) {
        break missingId;
      }

      id = R.id.channelOptionNineties;
      LinearLayoutCompat channelOptionNineties = ViewBindings.findChildViewById(rootView, id);
      if (channelOptionNineties == null) {
        break missingId;
      }

      // The root has to be a ConstraintLayout; otherwise this cast throws ClassCastException, not
      // the NullPointerException below.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.kinkMenu;
      ConstraintLayout kinkMenu = ViewBindings.findChildViewById(rootView, id);
      if (kinkMenu == null) {
        break missingId;
      }

      id = R.id.kinkToolbar;
      Toolbar kinkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kinkToolbar == null) {
        break missingId;
      }

      // menuAboutBottom and menuAboutVersion are checked right after the toolbar and before any
      // navigation button.
      id = R.id.menuAboutBottom;
      LinearLayout menuAboutBottom = ViewBindings.findChildViewById(rootView, id);
      if (menuAboutBottom == null) {
        break missingId;
      }

      id = R.id.menuAboutVersion;
      TextView menuAboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (menuAboutVersion == null) {
        break missingId;
      }

      id = R.id.nav_button_channel;
      Button navButtonChannel = ViewBindings.findChildViewById(rootView, id);
      if (navButtonChannel == null) {
        break missingId;
      }

      id = R.id.nav_button_contact;
      Button navButtonContact = ViewBindings.findChildViewById(rootView, id);
      if (navButtonContact == null) {
        break missingId;
      }

      id = R.id.nav_button_listen;
      Button navButtonListen = ViewBindings.findChildViewById(rootView, id);
      if (navButtonListen == null) {
        break missingId;
      }

      id = R.id.nav_button_news;
      Button navButtonNews = ViewBindings.findChildViewById(rootView, id);
      if (navButtonNews == null) {
        break missingId;
      }

      id = R.id.nav_button_podcasts;
      Button navButtonPodcasts = ViewBindings.findChildViewById(rootView, id);
      if (navButtonPodcasts == null) {
        break missingId;
      }

      id = R.id.nav_image_channel;
      ImageView navImageChannel = ViewBindings.findChildViewById(rootView, id);
      if (navImageChannel == null) {
        break missingId;
      }

      id = R.id.nav_image_contact;
      ImageView navImageContact = ViewBindings.findChildViewById(rootView, id);
      if (navImageContact == null) {
        break missingId;
      }

      id = R.id.nav_image_listen;
      ImageView navImageListen = ViewBindings.findChildViewById(rootView, id);
      if (navImageListen == null) {
        break missingId;
      }

      id = R.id.nav_image_news;
      ImageView navImageNews = ViewBindings.findChildViewById(rootView, id);
      if (navImageNews == null) {
        break missingId;
      }

      id = R.id.nav_image_podcasts;
      ImageView navImagePodcasts = ViewBindings.findChildViewById(rootView, id);
      if (navImagePodcasts == null) {
        break missingId;
      }

      id = R.id.navigation;
      ScrollView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.notificationExplainer;
      LinearLayout notificationExplainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationExplainer == null) {
        break missingId;
      }

      id = R.id.nowPlayingBoxBottomBar;
      LinearLayout nowPlayingBoxBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingBoxBottomBar == null) {
        break missingId;
      }

      id = R.id.nowPlayingBoxFragment;
      FragmentContainerView nowPlayingBoxFragment = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingBoxFragment == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The same root is passed twice: once cast as rootView and once already as container.
      return new ActivityMainBinding((ConstraintLayout) rootView, channelMenuElementLayout,
          channelOptionB, channelOptionC, channelOptionD, channelOptionNineties, container,
          kinkMenu, kinkToolbar, menuAboutBottom, menuAboutVersion, navButtonChannel,
          navButtonContact, navButtonListen, navButtonNews, navButtonPodcasts, navImageChannel,
          navImageContact, navImageListen, navImageNews, navImagePodcasts, navigation,
          notificationExplainer, nowPlayingBoxBottomBar, nowPlayingBoxFragment, viewPager);
    }
    // Example: if menuAboutVersion is absent, the first eight lookups pass and id is left as
    // R.id.menuAboutVersion. getResourceName then gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
