/*
 * Robolectric tests that drive MainActivity only through its views and public click handlers, then
 * read back view state and the intents the activity starts. Before each test, setUp starts
 * Firebase through Host and then builds a fresh MainActivity, so no test sees state left by
 * another. The first test walks the four tab buttons and checks the pager position, the fragment
 * class, the button colours and the now-playing bar on each page. The second test checks that the
 * options menu, the channel menu and back close one another in a fixed order.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.kink.nl.kink.Fragments.ContactFragment;
import app.kink.nl.kink.Fragments.ListenFragment;
import app.kink.nl.kink.Fragments.NewsFragment;
import app.kink.nl.kink.Fragments.PodcastsFragment;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The main screen's pages, tab buttons, options menu, channel menu and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {
    /**
     * Rebuilt in setUp before each test, so every test starts from a newly created activity.
     */
    private MainActivity _activity;

    @Before
    public void setUp() {
        // Firebase is started before the activity is set up, so it is already running when the
        // activity is created.
        Host.startFirebase();
        // setupActivity takes the activity through create, start and resume and makes it visible,
        // so its views exist and clicks reach their handlers.
        _activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void tabButtonsSwitchPagesAndColours() {
        ViewPager pager = _activity.findViewById(R.id.viewPager);
        // The page classes and button ids are parallel by index: index 2, for example, is selected
        // with nav_button_contact and must show a ContactFragment.
        List<Class<?>> pages = List.of(ListenFragment.class, PodcastsFragment.class, ContactFragment.class, NewsFragment.class);
        int[] buttons = {R.id.nav_button_listen, R.id.nav_button_podcasts, R.id.nav_button_contact, R.id.nav_button_news};
        // Each page in this order differs from the one before it, so every click must really move
        // the pager; page 0 comes last to check the way back to the first tab.
        for (int page : new int[]{1, 2, 3, 0}) {
            _activity.findViewById(buttons[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            // instantiateItem asks the adapter for the fragment at that position, so comparing its
            // class checks the position-to-fragment mapping and not just the index.
            assertEquals(pages.get(page), pager.getAdapter().instantiateItem(pager, page).getClass());
            // Exactly one button, the selected one, uses kinkDark; on page 3, for example, buttons
            // 0 to 2 must use colorAccent.
            for (int other = 0; other < 4; other++)
                assertEquals(_activity.getColor(other == page ? R.color.kinkDark : R.color.colorAccent),
                             ((Button) _activity.findViewById(buttons[other])).getCurrentTextColor());
            // The now-playing bar shows beside every page but the listen page
            assertEquals(page == 0, _activity.findViewById(R.id.nowPlayingBoxBottomBar).getVisibility() == View.GONE);
        }
    }

    @Test
    public void menusOpenTheirScreensAndBackClosesFirst() {
        // Both views are looked up once, and their visibility is read again after each action.
        View menu = _activity.findViewById(R.id.kinkMenu);
        View channels = _activity.findViewById(R.id.channelMenuElementLayout);
        _activity.findViewById(R.id.buttonMenu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Versie 1.21.1", ((TextView) _activity.findViewById(R.id.menuAboutVersion)).getText().toString());
        // The handlers are called with a null view, so they must not rely on their argument; the
        // settings handler also hides the options menu.
        _activity.onClickMenuSettings(null);
        assertEquals(View.GONE, menu.getVisibility());
        _activity.onClickMenuProgram(null);
        _activity.onClickMenuPrivacy(null);
        // The three started intents are read back in the reverse order of the handler calls above:
        // privacy, then program, then settings.
        Intent privacy = shadowOf(_activity).getNextStartedActivity();
        // Privacy is not a screen of the app but an ACTION_VIEW intent carrying a web address.
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://radio.example/myprivacy", privacy.getDataString());
        assertEquals(ProgramActivity.class.getName(), shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());

        // The channel menu opens and closes, and the options menu closes it
        _activity.findViewById(R.id.nav_button_channel).performClick();
        assertEquals(View.VISIBLE, channels.getVisibility());
        _activity.findViewById(R.id.nav_button_channel).performClick();
        assertEquals(View.GONE, channels.getVisibility());
        // The channel menu is opened again so that the assertion below shows the options button
        // closing it, rather than a second toggle.
        _activity.findViewById(R.id.nav_button_channel).performClick();
        _activity.findViewById(R.id.buttonMenu).performClick();
        assertEquals(View.GONE, channels.getVisibility());

        // Back closes the menu, then the expanded bar, then the app
        _activity.onBackPressed();
        // The first back hides the options menu that the last buttonMenu click opened, and leaves
        // the activity running.
        assertEquals(View.GONE, menu.getVisibility());
        // With the bottom bar expanded, the next back must close the bar and must not finish the
        // activity.
        _activity.onClickOpenBottomBar(null);
        _activity.onBackPressed();
        assertFalse(_activity.isFinishing());
        _activity.onBackPressed();
        // Once nothing is left open, back finishes the activity.
        assertTrue(_activity.isFinishing());
    }
}
