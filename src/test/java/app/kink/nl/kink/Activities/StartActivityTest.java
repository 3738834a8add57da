/*
 * Robolectric tests of StartActivity, the splash screen that decides which screen opens next.
 * route builds the splash from an intent and checks that nothing has started yet. It then polls
 * until the splash finishes and returns the intent it started, so each test only states the intent
 * in and the screen out. Before each test, setUp starts Firebase and pauses ShadowChoreographer.
 * The tests cover three routes: first launch goes to PushActivity, later launches go to
 * MainActivity with the link's extras, and television mode goes to TvActivity. With StandInServer
 * stopped, view links still select their station.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.StandInServer;

/** The splash waits for the settings answer, then routes to onboarding, main or TV. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends StandInTest {
    /**
     * The application context, used for building intents and reading StorageHelper flags.
     */
    private final Context _context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Firebase is started before any splash is built.
        Host.startFirebase();
        // The splash keeps itself on screen frame after frame: frames follow the clock, as on a device
        ShadowChoreographer.setPaused(true);
    }

    /** Starts StartActivity with the intent and returns the intent of the screen it goes on to. */
    private Intent route(Intent intent) throws InterruptedException {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Nothing may start as soon as the splash is set up: the next screen waits for the
        // settings answer.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The splash finishes once it has routed, so isFinishing marks the point where the started
        // intent is ready to read.
        Host.runUntil(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOnboardsThenLinkExtrasReachMainAndDetail() throws Exception {
        // Extras of the kind a push message carries: a type, an id and a slug.
        Intent launcher = new Intent(_context, StartActivity.class).putExtra("type", "article")
            .putExtra("id", "art-2").putExtra("slug", "neon-harbour-kondigt-clubtour-aan");
        // The first route goes to onboarding and clears the first-launch flag, which makes the
        // second route below go to main.
        assertEquals(PushActivity.class.getName(), route(launcher).getComponent().getClassName());
        assertFalse(StorageHelper.isFirstLaunch(_context));

        Intent main = route(launcher);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("art-2", main.getStringExtra("id"));
        // MainActivity built from the forwarded intent goes on by itself to DetailActivity,
        // mapping id to articleId and slug to articleSlug.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("art-2", detail.getStringExtra("articleId"));
        assertEquals("neon-harbour-kondigt-clubtour-aan", detail.getStringExtra("articleSlug"));
    }

    @Test
    public void televisionGoesToTv() throws Exception {
        // The UiModeManager shadow reports a television, which alone sends the splash to
        // TvActivity.
        shadowOf((UiModeManager) _context.getSystemService(Context.UI_MODE_SERVICE))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(TvActivity.class.getName(), route(new Intent(_context, StartActivity.class)).getComponent().getClassName());
    }

    /** Also the error path: without a settings answer the app still opens. */
    @Test
    public void linkSelectsItsStationEvenWhenSettingsFail() throws Exception {
        // The first-launch flag is cleared, so the route skips onboarding and reaches main.
        StorageHelper.setIsFirstLaunchToFalse(_context);
        // The server is stopped so the settings request fails; the finally block restarts it for
        // later tests.
        StandInServer.stop();
        try {
            // An ACTION_VIEW link whose path names a station; after routing,
            // Constants.SelectedStation shows which station it chose.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://station.example/stream.kink-dna"), _context, StartActivity.class);
            assertEquals(MainActivity.class.getName(), route(link).getComponent().getClassName());
            assertEquals(KinkSelectedStation.KINK_EIGHTIES, Constants.SelectedStation);
            link.setData(Uri.parse("https://station.example/player/kink-distortion"));
            // The same intent is reused with another path form; the station it selects is checked
            // through the same static field.
            route(link);
            assertEquals(KinkSelectedStation.KINK_DISTORTION, Constants.SelectedStation);
        } finally {
            StandInServer.start();
        }
    }
}
