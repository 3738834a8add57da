/*
 * Shows up to two articles from ApiArticleService in the home-screen widget. onUpdate registers a
 * listener on the service and then asks it for pinned articles. When a non-null list arrives, the
 * listener unregisters itself and calls updateKinkWidget for every widget id. updateKinkWidget
 * fills one RemoteViews with titles and tap intents and pushes it at once. It then pushes the same
 * object again from each image callback, so bitmaps appear as they load. The _listener field
 * exists only so the lambda can hand itself back to removeSettingsEventListener.
 */
package app.kink.nl.kink.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.kink.nl.kink.Activities.StartActivity;
import app.kink.nl.kink.Events.EventSettingsReceivedListener;
import app.kink.nl.kink.Helpers.VolleyHelper;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiArticleService;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class KinkNewsWidget extends AppWidgetProvider {

    /**
     * Overwritten on every onUpdate; the lambda reads this field when it removes itself, not a
     * captured copy.
     */
    private EventSettingsReceivedListener _listener;

    /**
     * With a null list only the bare layout is pushed; an empty list hides the second slot and
     * leaves the first slot as the layout defines it.
     */
    static void updateKinkWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, List<Article> articles) {
        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.kink_news_widget);

        if(articles == null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        if (articles.size() > 0) {
            Intent intent = new Intent(context, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", "article");
            // StartActivity learns from these extras which slot was tapped. The request code
            // differs from the second slot's, so Android keeps two separate PendingIntents instead
            // of returning one already made for an equal intent, whose extras would win.
            intent.putExtra("id", "left");
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 45456, intent, PendingIntent.FLAG_IMMUTABLE);
            // Set onClick
            views.setOnClickPendingIntent(R.id.startButton, pendingIntent);
            views.setTextViewText(R.id.startTitleTextView, articles.get(0).title);
            // Volley answers at once with isImmediate true, its bitmap null unless cached, and
            // again when the download ends. Each answer changes the shared views and pushes all of
            // it again, so a late first image also re-sends the second slot's text.
            VolleyHelper.Instance(context).getImageLoader().get(articles.get(0).mediumImageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if(response != null && response.getBitmap() != null)
                        views.setImageViewBitmap(R.id.startImageView, response.getBitmap());
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            });
        }

        if (articles.size() > 1) {
            Intent intent = new Intent(context, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", "article");
            intent.putExtra("id", "right");
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 88678, intent, PendingIntent.FLAG_IMMUTABLE);
            views.setViewVisibility(R.id.endArticleLayout, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.endButton, pendingIntent);
            views.setTextViewText(R.id.endTitleTextView, articles.get(1).title);
            VolleyHelper.Instance(context).getImageLoader().get(articles.get(1).mediumImageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if(response != null && response.getBitmap() != null)
                        views.setImageViewBitmap(R.id.endImageView, response.getBitmap());
                    // If the push with this bitmap fails with either error, the widget keeps the
                    // views from the previous push.
                    try {
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    } catch(IllegalArgumentException | OutOfMemoryError e) {
                        // the update with this bitmap is skipped
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            });
        } else {
            // With one article or none, the second slot is hidden.
            views.setViewVisibility(R.id.endArticleLayout, View.GONE);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        Log.i("KINK Widget", "Updating...");
        // Registered before the request is made, so any answer to the request finds the listener
        // in place.
        ApiArticleService.addSettingsEventListener(_listener = articles -> {
            // A null result returns before removal, so the listener stays registered for a later
            // answer.
            if(articles == null) {
                Log.i("KINK Widget", "No articles retrieved");
                return;
            }
            Log.i("KINK Widget", "Articles retrieved: " + articles.size());
            // Removed before updating, so this listener handles only one non-null list.
            ApiArticleService.removeSettingsEventListener(_listener);

            for (int appWidgetId : appWidgetIds) {
                updateKinkWidget(context, appWidgetManager, appWidgetId, articles);
            }
        });

        ApiArticleService.getPinnedArticles(context);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
