/*
 * Hosts ContactKrockFragment in a bare FragmentActivity and checks its two buttons. The mail
 * button starts a chooser wrapping an ACTION_SENDTO mailto intent with one recipient, and the
 * more-info button opens a web page as a Custom Tabs intent. The fragment is added with commitNow,
 * so its views exist before the first findViewById.
 */
package app.kink.nl.kink.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import app.kink.nl.kink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The K-Rock contact page, in a plain activity (no screen of the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class ContactKrockFragmentTest {
    @Test
    public void mailAndMoreInfo() {
        // setupActivity runs create, start and resume, so the fragment added next is shown at
        // once.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactKrockFragment()).commitNow();
        // isShown needs the view and each of its ancestors to be visible, so it confirms the
        // fragment's layout is attached.
        assertTrue(activity.findViewById(R.id.contactHeaderImage).isShown());
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.contactMailButton).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto: with the recipient in EXTRA_EMAIL, so only apps that handle mail take it.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"info@station.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        activity.findViewById(R.id.contactMoreInfoButton).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://station.example/sales"), page.getData());
        // Intents built by CustomTabsIntent carry EXTRA_SESSION even without a session, which
        // tells a Custom Tab apart from a plain view intent.
        assertTrue(page.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
