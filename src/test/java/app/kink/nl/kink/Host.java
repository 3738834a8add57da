package app.kink.nl.kink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.kink.nl.kink.Helpers.MediaBrowserHelper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The Android host's part in tests that run the app as a whole: what a device starts with the app
 * (Firebase's init provider, which Robolectric doesn't install), and a main looper that keeps
 * running, clock included, while a job waits for the stand-in servers.
 */
public final class Host {
    public static void startFirebase() {
        // Guarded so a second call in the same run doesn't initialize Firebase twice.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            Robolectric.setupContentProvider(FirebaseInitProvider.class, BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
    }

    /** Runs the main looper until done holds; fails after 60 s. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock, because idleFor advances the looper's own clock 50 ms
        // per round. The 10 ms sleep gives background threads time to answer.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Advancing the clock lets delayed posts and timeouts fire as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * What a pager does with a page that goes out of its reach and comes back: takes the view of
     * the activity's fragment of that class down and builds it again. Returns the new view.
     */
    public static View rebuildView(FragmentActivity activity, Class<? extends Fragment> page) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Throws NoSuchElementException if the activity holds no fragment of that class.
        Fragment fragment = fragments.getFragments().stream().filter(page::isInstance).findFirst().get();
        // commitNow runs each transaction at once, so the old view is gone before the re-attach
        // builds the new one.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    /** What the host does with the start request for MediaBrowserHelper that the app sent last. */
    public static ServiceController<MediaBrowserHelper> startedMediaBrowser() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent started, last = null;
        // Drains every started-service intent and keeps the last one for MediaBrowserHelper. With
        // none, the service is built with a null intent.
        while ((started = host.getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(MediaBrowserHelper.class.getName()))
                last = started;
        return Robolectric.buildService(MediaBrowserHelper.class, last).create();
    }

    /** Whether the app stopped MediaBrowserHelper since the last call. */
    public static boolean mediaBrowserStopped() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent stopped;
        boolean found = false;
        // Drains the whole queue, so a second call returns false unless the app stopped it again.
        while ((stopped = host.getNextStoppedService()) != null)
            found |= stopped.getComponent().getClassName().equals(MediaBrowserHelper.class.getName());
        return found;
    }
}
