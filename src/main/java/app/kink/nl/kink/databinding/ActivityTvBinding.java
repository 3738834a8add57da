/*
 * Gives typed access to the views of the activity_tv layout, so callers need not look them up by
 * id one by one. Callers either inflate the layout through one of the inflate methods or hand an
 * already inflated root to bind; both paths end in bind, which finds every required child by id
 * and passes them to the private constructor. bind stops at the first child it cannot find and
 * throws a NullPointerException naming that id. The root is cast to ConstraintLayout and is also
 * exposed as activityBackground, so both fields point at the same view.
 */
package app.kink.nl.kink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Binding for activity_tv.xml
 */
public final class ActivityTvBinding implements ViewBinding {

  /**
   * Returned by getRoot; it is the same object as activityBackground because bind passes the root
   * for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up among the children: bind fills it with the root view itself.
   */
  @NonNull
  public final ConstraintLayout activityBackground;

  @NonNull
  public final LinearLayout bottomBarTextViews;

  @NonNull
  public final NetworkImageView djImage;

  @NonNull
  public final TextView djText;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutDna;

  /**
   * The layoutDna* views are typed as plain View, so callers need a cast to use anything beyond
   * View methods.
   */
  @NonNull
  public final View layoutDnaA;

  @NonNull
  public final View layoutDnaB;

  @NonNull
  public final View layoutDnaC;

  @NonNull
  public final View layoutDnaEnd;

  @NonNull
  public final View layoutDnaStart;

  @NonNull
  public final TextView nowPlayingArtist;

  @NonNull
  public final Button nowPlayingButton;

  @NonNull
  public final NetworkImageView nowPlayingImage;

  @NonNull
  public final ConstraintLayout nowPlayingLayout;

  @NonNull
  public final RecyclerView nowPlayingList;

  @NonNull
  public final TextView nowPlayingNp;

  @NonNull
  public final ProgressBar nowPlayingProgressBar;

  @NonNull
  public final TextView nowPlayingTitle;

  @NonNull
  public final RecyclerView playablesList;

  @NonNull
  public final TextView showText;

  @NonNull
  public final TextView timeText;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup has returned non-null.
   */
  private ActivityTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityBackground,
      @NonNull LinearLayout bottomBarTextViews,
      @NonNull NetworkImageView djImage, @NonNull TextView djText,
      @NonNull ConstraintLayout layoutBottom,
      @NonNull ConstraintLayout layoutDna, @NonNull View layoutDnaA, @NonNull View layoutDnaB,
      @NonNull View layoutDnaC, @NonNull View layoutDnaEnd, @NonNull View layoutDnaStart,
      @NonNull TextView nowPlayingArtist, @NonNull Button nowPlayingButton,
      @NonNull NetworkImageView nowPlayingImage,
      @NonNull ConstraintLayout nowPlayingLayout,
      @NonNull RecyclerView nowPlayingList, @NonNull TextView nowPlayingNp,
      @NonNull ProgressBar nowPlayingProgressBar, @NonNull TextView nowPlayingTitle,
      @NonNull RecyclerView playablesList, @NonNull TextView showText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.bottomBarTextViews = bottomBarTextViews;
    this.djImage = djImage;
    this.djText = djText;
    this.layoutBottom = layoutBottom;
    this.layoutDna = layoutDna;
    this.layoutDnaA = layoutDnaA;
    this.layoutDnaB = layoutDnaB;
    this.layoutDnaC = layoutDnaC;
    this.layoutDnaEnd = layoutDnaEnd;
    this.layoutDnaStart = layoutDnaStart;
    this.nowPlayingArtist = nowPlayingArtist;
    this.nowPlayingButton = nowPlayingButton;
    this.nowPlayingImage = nowPlayingImage;
    this.nowPlayingLayout = nowPlayingLayout;
    this.nowPlayingList = nowPlayingList;
    this.nowPlayingNp = nowPlayingNp;
    this.nowPlayingProgressBar = nowPlayingProgressBar;
    this.nowPlayingTitle = nowPlayingTitle;
    this.playablesList = playablesList;
    this.showText = showText;
    this.timeText = timeText;
  }

  /**
   * Gives the top view of the inflated layout, the one a host places on screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root's own layout
   * attributes from the XML are not applied.
   */
  @NonNull
  public static ActivityTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static ActivityTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed here with attach set to false, so the inflater can build layout
    // params for the root without adding it; the explicit addView below then does the attaching.
    View root = inflater.inflate(R.layout.activity_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout: the casts in the return statement run only after all
   * twenty-one lookups succeed, so a wrong root type throws a ClassCastException only when no
   * child is missing.
   */
  @NonNull
  public static ActivityTvBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break jumps straight to the error code after the block, with id still holding the lookup
    // that failed; for example, if dj_text is absent, the lookups of bottomBarTextViews and
    // djImage pass, id is R.id.dj_text, and the message names that view.
    missingId: {
      id = R.id.bottomBarTextViews;
      LinearLayout bottomBarTextViews = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarTextViews == null) {
        break missingId;
      }

      id = R.id.djImage;
      NetworkImageView djImage = ViewBindings.findChildViewById(rootView, id);
      if (djImage == null) {
        break missingId;
      }

      id = R.id.dj_text;
      TextView djText = ViewBindings.findChildViewById(rootView, id);
      if (djText == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_dna;
      ConstraintLayout layoutDna = ViewBindings.findChildViewById(rootView, id);
      if (layoutDna == null) {
        break missingId;
      }

      id = R.id.layout_dna_a;
      View layoutDnaA = ViewBindings.findChildViewById(rootView, id);
      if (layoutDnaA == null) {
        break missingId;
      }

      id = R.id.layout_dna_b;
      View layoutDnaB = ViewBindings.findChildViewById(rootView, id);
      if (layoutDnaB == null) {
        break missingId;
      }

      id = R.id.layout_dna_c;
      View layoutDnaC = ViewBindings.findChildViewById(rootView, id);
      if (layoutDnaC == null) {
        break missingId;
      }

      id = R.id.layout_dna_end;
      View layoutDnaEnd = ViewBindings.findChildViewById(rootView, id);
      if (layoutDnaEnd == null) {
        break missingId;
      }

      id = R.id.layout_dna_start;
      View layoutDnaStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutDnaStart == null) {
        break missingId;
      }

      id = R.id.now_playing_artist;
      TextView nowPlayingArtist = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingArtist == null) {
        break missingId;
      }

      id = R.id.now_playing_button;
      Button nowPlayingButton = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingButton == null) {
        break missingId;
      }

      id = R.id.now_playing_image;
      NetworkImageView nowPlayingImage = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingImage == null) {
        break missingId;
      }

      id = R.id.now_playing_layout;
      ConstraintLayout nowPlayingLayout = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingLayout == null) {
        break missingId;
      }

      id = R.id.now_playing_list;
      RecyclerView nowPlayingList = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingList == null) {
        break missingId;
      }

      id = R.id.now_playing_np;
      TextView nowPlayingNp = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingNp == null) {
        break missingId;
      }

      id = R.id.now_playing_progress_bar;
      ProgressBar nowPlayingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingProgressBar == null) {
        break missingId;
      }

      id = R.id.now_playing_title;
      TextView nowPlayingTitle = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingTitle == null) {
        break missingId;
      }

      id = R.id.playables_list;
      RecyclerView playablesList = ViewBindings.findChildViewById(rootView, id);
      if (playablesList == null) {
        break missingId;
      }

      id = R.id.show_text;
      TextView showText = ViewBindings.findChildViewById(rootView, id);
      if (showText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as activityBackground.
      return new ActivityTvBinding((ConstraintLayout) rootView,
          (ConstraintLayout) rootView, bottomBarTextViews, djImage,
          djText, layoutBottom, layoutDna, layoutDnaA, layoutDnaB, layoutDnaC, layoutDnaEnd,
          layoutDnaStart, nowPlayingArtist, nowPlayingButton, nowPlayingImage, nowPlayingLayout,
          nowPlayingList, nowPlayingNp, nowPlayingProgressBar, nowPlayingTitle, playablesList,
          showText, timeText);
    }
    // This runs only after a break, because the block always either returns or breaks;
    // getResourceName gives the full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
