package app.kink.nl.kink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.kink.nl.kink.Activities.StartActivity;
import app.kink.nl.kink.Helpers.VolleyHelper;

import com.android.volley.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import standin.StandInServer;

/**
 * Starts the app as a fresh install does (README, "Start the app"): the stand-in server, then the
 * launcher's StartActivity, following each activity it starts; prints every screen's texts and
 * saves it as target/screens/<n>-<activity>.png. Onboarding is left with its Yes button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    private int _screen;

    @Test
    public void start() throws Exception {
        // This class isn't a StandInTest, so it starts and stops the server itself.
        StandInServer.start();
        Host.startFirebase();
        // Frames come with the clock, as on a device; on idle they would never end while the splash
        // keeps itself on screen
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Requests the app's Volley queue is still working on
        AtomicInteger requests = new AtomicInteger();
        // Counts requests in flight: queued adds one, finished takes one away, so 0 means the
        // queue is idle.
        VolleyHelper.getVolleyQueue(RuntimeEnvironment.getApplication()).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                requests.incrementAndGet();
            else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                requests.decrementAndGet();
        });
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        // Ends when a screen starts no further activity.
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The splash waits for the settings answer; the other screens get 3 s and their requests
            long end = System.currentTimeMillis() + 3000;
            // StartActivity runs until it finishes. Other screens run at least 3 s and until no
            // request is pending.
            Host.runUntil(activity instanceof StartActivity ? activity::isFinishing
                          : () -> System.currentTimeMillis() > end && requests.get() == 0);
            // and a second for what they animate in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(activity);
            // Only onboarding has yesButton; clicking it leads on to the next screen.
            View yes = activity.findViewById(R.id.yesButton);
            if (yes != null)
                yes.performClick();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        StandInServer.stop();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Screens are numbered in order of appearance, e.g. "1-StartActivity".
        String name = ++_screen + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name);
        printTexts(root);
        // Drawn at the decor view's size; NATIVE graphics mode gives real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the parent folders are created if missing.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints the texts on screen (not those of pages beside it). */
    private static void printTexts(View view) {
        // isShown checks the view and its ancestors. getGlobalVisibleRect is false for views off
        // screen, so pages beside the current one are skipped with all their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
