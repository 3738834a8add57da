/*
 * Drives the news widget provider under Robolectric. Two widget instances are created through the
 * shadow AppWidgetManager, and the test waits for each to finish loading before it checks the
 * titles. It then clicks the buttons of the second instance and reads the launched intents, in
 * order, from the application's shadow. Finally it pushes a one-article update straight into the
 * first instance to check the layout for a short list. Every check reads the view that the shadow
 * holds for a widget id.
 */
package app.kink.nl.kink.Widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.kink.nl.kink.Activities.StartActivity;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;


/** The news widget shows the two pinned articles and opens them through the app's start. */
@RunWith(RobolectricTestRunner.class)
public class KinkNewsWidgetTest extends StandInTest {
    private final Application _app = RuntimeEnvironment.getApplication();

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * True once the image view holds a drawable; the loop below waits on this for both image slots
     * before it reads any title.
     */
    private static boolean hasImage(View widget, int id) {
        return ((ImageView) widget.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void widgetsShowThePinnedArticlesAndOpenThem() throws Exception {
        Host.startFirebase();
        StorageHelper.setIsFirstLaunchToFalse(_app);
        AppWidgetManager manager = AppWidgetManager.getInstance(_app);
        ShadowAppWidgetManager host = shadowOf(manager);
        // Creates two instances of the provider with the news layout; the returned ids key every
        // later getViewFor lookup.
        int[] ids = host.createWidgets(KinkNewsWidget.class, R.layout.kink_news_widget, 2);
        for (int id : ids) {
            // Titles are asserted only after both images are in, for each of the two instances.
            Host.runUntil(() -> hasImage(host.getViewFor(id), R.id.startImageView) && hasImage(host.getViewFor(id), R.id.endImageView));
            assertEquals("LINE-UP RUMBLE DUNES 2026 IS COMPLEET", text(host.getViewFor(id), R.id.startTitleTextView));
            assertEquals("NEON HARBOUR KONDIGT CLUBTOUR AAN", text(host.getViewFor(id), R.id.endTitleTextView));
        }

        host.getViewFor(ids[1]).findViewById(R.id.startButton).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call returns the one
        // that the end button starts.
        assertEquals("left", shadowOf(_app).getNextStartedActivity().getStringExtra("id"));
        // The right-hand button opens the second pinned article through the app's start
        host.getViewFor(ids[1]).findViewById(R.id.endButton).performClick();
        Intent start = shadowOf(_app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("article", start.getStringExtra("type"));
        assertEquals("right", start.getStringExtra("id"));

        // One pinned article: the second slot is hidden.
        Article only = new Article();
        only.title = "ALLEEN";
        only.mediumImageUrl = "https://images.station.example/only.png";
        // Calls the update directly for the first instance only, with one article instead of two.
        KinkNewsWidget.updateKinkWidget(_app, manager, ids[0], List.of(only));
        assertEquals(View.GONE, host.getViewFor(ids[0]).findViewById(R.id.endArticleLayout).getVisibility());
        assertEquals("ALLEEN", text(host.getViewFor(ids[0]), R.id.startTitleTextView));
    }
}
