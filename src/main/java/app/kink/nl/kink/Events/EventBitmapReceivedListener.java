/*
 * Callback that passes one Android Bitmap to its implementer.
 */
package app.kink.nl.kink.Events;

import android.graphics.Bitmap;

public interface EventBitmapReceivedListener {
    void bitmapReceivedEvent(Bitmap bitmap);
}
