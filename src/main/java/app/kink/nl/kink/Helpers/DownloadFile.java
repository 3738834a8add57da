package app.kink.nl.kink.Helpers;

import android.app.Activity;
import android.util.Log;

import app.kink.nl.kink.Events.EventPodcastsReceivedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Downloads a podcast's audio into the app's files folder on a background thread, so it can be
 * played offline. Static listeners hear when any download finished (podcastsReceived, with an
 * empty list) or failed (podcastsIOError), on the main thread.
 */
public class DownloadFile {
    /**
     * Static and shared: any download's end notifies every listener, whichever activity started
     * it.
     */
    private static final ArrayList<EventPodcastsReceivedListener> _listeners = new ArrayList<>();

    private final Activity _activity;

    public DownloadFile(Activity activity) {
        _activity = activity;
    }

    /**
     * A bare file name for the url, for Context.getFileStreamPath: every character that is not a
     * letter, digit or dot becomes "_", so "https://host/a/b.mp3" gives "https___host_a_b.mp3".
     */
    public static String GetLocalFileNameFromUrl(String url) {
        // Different urls can share a name: "a/b.mp3" and "a_b.mp3" both give "a_b.mp3".
        return url.replaceAll("[^A-Za-z0-9.]", "_");
    }

    public void execute(String url) {
        new Thread(() -> {
            boolean downloaded = download(url);
            // Back on the main thread, so listeners may touch views.
            _activity.runOnUiThread(() -> fireEvent(downloaded));
        }).start();
    }

    /**
     * Writes to a ".part" file first and renames it when complete, so the podcast's file only
     * exists once the whole audio is there; a failed download leaves no file behind.
     */
    private boolean download(String url) {
        File file = _activity.getFileStreamPath(GetLocalFileNameFromUrl(url));
        File partFile = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The input is opened before the output, so a request that fails there, including on
            // an HTTP error status, creates no part file.
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            if (partFile.renameTo(file)) return true;
        } catch (IOException e) {
            Log.e("DownloadFile", "Download of " + url + " failed", e);
        }
        // Reached after an IOException or a failed rename.
        partFile.delete();
        return false;
    }

    public static synchronized void addEventListener(EventPodcastsReceivedListener listener) {
        _listeners.add(listener);
    }

    public static synchronized void removeEventListener(EventPodcastsReceivedListener listener) {
        _listeners.remove(listener);
    }

    private static void fireEvent(boolean downloaded) {
        ArrayList<EventPodcastsReceivedListener> listeners;
        // A copy, because listeners remove themselves from inside their callback.
        synchronized (DownloadFile.class) {
            listeners = new ArrayList<>(_listeners);
        }
        for (EventPodcastsReceivedListener listener : listeners) {
            // Success carries an empty list, not podcasts; listeners can tell a finished download
            // only from which method is called.
            if (downloaded) {
                listener.podcastsReceived(Collections.emptyList());
            } else {
                listener.podcastsIOError();
            }
        }
    }
}
