/*
 * Drives MainActivity's podcasts and news pages under Robolectric while StandInServer answers
 * their requests, checking the rows each list shows, the filter panel, pull-to-refresh and the
 * DetailActivity intent a tapped row starts. Each test builds its own activity, waits in
 * Host.runUntil (which idles the main looper until a condition holds, or fails after 60 s) for
 * loads to fill a RecyclerView, and destroys the activity at the end. The failure test stops the
 * server and restarts it in a finally block, so the other tests still find it running.
 */
package app.kink.nl.kink.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.kink.nl.kink.Activities.DetailActivity;
import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Activities.StartActivity;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The podcasts and news pages of MainActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PagesTest extends StandInTest {
    /**
     * Firebase is set up before the activity is built, because Robolectric does not install its
     * init provider; setup() takes MainActivity through create, start and resume before the test
     * touches its views.
     */
    private static ActivityController<MainActivity> startMain() {
        Host.startFirebase();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not its adapter's data, so
     * the tall h1200dp screen set on the class limits how many titles can appear; each row needs a
     * titleText TextView.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.titleText)).getText().toString());
        return titles;
    }

    /** Pulls the list down as its SwipeRefreshLayout reports it: refreshing, then its listener. */
    private static void pull(SwipeRefreshLayout refresh) {
        // setRefreshing(true) alone never calls the listener, so onRefresh is called through
        // SwipeRefreshLayout's private listener field; isRefreshing then turns false only once the
        // page's own code ends the refresh, which the callers wait for.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    @Test
    public void podcastsPageListsFiltersAndOpensAPodcast() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MainActivity activity = main.get();
        activity.findViewById(R.id.nav_button_podcasts).performClick();
        View page = activity.findViewById(R.id.mainPodcastLayout);
        RecyclerView list = page.findViewById(R.id.itemList);
        // Six rows is the whole unfiltered podcast list; the first title shows its order.
        Host.runUntil(() -> list.getChildCount() == 6);
        assertEquals("FUZZ EN FEEDBACK", titles(list).get(0));

        SwipeRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        pull(refresh);
        Host.runUntil(() -> !refresh.isRefreshing());

        // Opening the filter panel pushes the list aside by setting the refresh layout's left
        // margin, so waiting for 600 means the panel is open.
        activity.findViewById(R.id.buttonFilter).performClick();
        Host.runUntil(() -> ((ViewGroup.MarginLayoutParams) refresh.getLayoutParams()).leftMargin == 600);
        RecyclerView series = page.findViewById(R.id.itemCategoryList);
        // The panel lists three series, and the one at index 1 is expected to be De Plaatkast.
        Host.runUntil(() -> series.getChildCount() == 3);
        CheckBox plaatkast = series.getChildAt(1).findViewById(R.id.categoryCheckBox);
        assertEquals("De Plaatkast", plaatkast.getText().toString());
        // Checking one series narrows the list from six rows to that series' two episodes, in the
        // order asserted below.
        plaatkast.performClick();
        Host.runUntil(() -> list.getChildCount() == 2);
        assertEquals(List.of("HARBOUR LIGHTS BESPROKEN", "CINDER WALTZ BESPROKEN"), titles(list));

        // Index 1 is the second filtered row, so the intent should carry that podcast;
        // getNextStartedActivity also takes the intent off the queue.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CINDER WALTZ BESPROKEN", ((Podcast) detail.getSerializableExtra("podcast")).title);
        main.pause().stop().destroy();
    }

    @Test
    public void newsPageListsPinnedThenNewestAndOpensAnArticle() throws Exception {
        // The app's own start: the splash fetches the pinned articles, then opens MainActivity.
        Host.startFirebase();
        // Clears the first-launch flag so StartActivity follows a returning user's start.
        StorageHelper.setIsFirstLaunchToFalse(RuntimeEnvironment.getApplication());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A one-element array lets the lambda below store the intent, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Host.runUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        // MainActivity is built with the splash's own intent, so whatever StartActivity put in it
        // reaches the page.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.nav_button_news).performClick();
        RecyclerView shown = activity.findViewById(R.id.mainNewsLayout).findViewById(R.id.itemList);
        // Five rows in the first view shows the page has loaded before its view is taken down.
        Host.runUntil(() -> shown.getChildCount() == 5);
        // Detaches and reattaches NewsFragment, so the assertions below check the rebuilt view,
        // which must show the same five rows in the same order.
        View page = Host.rebuildView(activity, NewsFragment.class);
        RecyclerView list = page.findViewById(R.id.itemList);
        // Pinned art-1 and art-2 first, then the rest of the newest without them again.
        Host.runUntil(() -> list.getChildCount() == 5);
        assertEquals(List.of("LINE-UP RUMBLE DUNES 2026 IS COMPLEET", "NEON HARBOUR KONDIGT CLUBTOUR AAN",
                             "GLASSHOUSE RIOT DEELT NIEUWE SINGLE PAPER SKY",
                             "WIN KAARTEN VOOR DE EINDEJAARSSHOW VAN MOTH & EMBER", "DE 25 BESTE ALBUMS VAN 2026"), titles(list));

        SwipeRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        pull(refresh);
        Host.runUntil(() -> !refresh.isRefreshing());
        // Changing pages closes the filter panel rather than toggling it open.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) refresh.getLayoutParams()).leftMargin);

        // Index 2 is the third row, the first one after the two pinned articles.
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("GLASSHOUSE RIOT DEELT NIEUWE SINGLE PAPER SKY", ((Article) detail.getSerializableExtra("article")).title);
        // Null here proves the click started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        main.pause().stop().destroy();
    }

    @Test
    public void pagesShowNoInternetWhenTheLoadFails() throws Exception {
        // With the server stopped every request fails; the finally block restarts it even when an
        // assertion fails.
        StandInServer.stop();
        try {
            ActivityController<MainActivity> main = startMain();
            MainActivity activity = main.get();
            // Both pages are opened so that both start a load and both report the failure.
            activity.findViewById(R.id.nav_button_podcasts).performClick();
            activity.findViewById(R.id.nav_button_news).performClick();
            View podcasts = activity.findViewById(R.id.podcastsNoInternetTextView), news = activity.findViewById(R.id.articlesNoInternetTextView);
            Host.runUntil(() -> podcasts.getVisibility() == View.VISIBLE && news.getVisibility() == View.VISIBLE);
            main.pause().stop().destroy();
        } finally {
            StandInServer.start();
        }
    }
}
