package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.kink.nl.kink.Helpers.DownloadFile;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.Models.Block;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiArticleService;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** An article's blocks, a podcast's play, download, subscribe and platform links. */
@RunWith(RobolectricTestRunner.class)
// The podcast test first: Firebase, started once a JVM, then keeps its context, whose store it reads
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
// A screen tall enough for the list to lay out every row
@Config(qualifiers = "w400dp-h4000dp")
public class DetailActivityTest extends StandInTest {
    private static final String AUDIO = "https://playerservices.streamtheworld.com/api/livestream-redirect/";
    private final Context _context = RuntimeEnvironment.getApplication();

    private static DetailActivity open(Intent intent) throws InterruptedException {
        Host.startFirebase();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.detailList);
        Host.runUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return activity;
    }

    private static View row(DetailActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.detailList)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEveryBlockOfThePinnedAndLinkedArticles() throws Exception {
        // The splash loads the pinned articles before anything opens "left" (StartActivity)
        ApiArticleService.getPinnedArticles(_context);
        Host.runUntil(() -> ApiArticleService.getPinnedArticleId(0) != null);

        // art-1: header, intro, text, image, social (oEmbed)
        DetailActivity left = open(new Intent(_context, DetailActivity.class).putExtra("articleId", "left"));
        assertEquals("FESTIVALS", text(row(left, 0), R.id.detailCategoryText));
        assertEquals("LINE-UP RUMBLE DUNES 2026 IS COMPLEET", text(row(left, 1), R.id.detailText));
        assertTrue(text(row(left, 2), R.id.detailText).startsWith("Drie dagen gitaren"));
        assertTrue(text(row(left, 3), R.id.detailText).contains("Saturn Vandals en Paper Wolves"));
        // Rows are looked up again: the list may lay them out anew while the image and embed arrive
        Host.runUntil(() -> ((NetworkImageView) row(left, 4).findViewById(R.id.detailImageView)).getDrawable() != null);
        Host.runUntil(() -> shadowOf((WebView) row(left, 5).findViewById(R.id.detailWebView)).getLastLoadData() != null);
        assertTrue(shadowOf((WebView) row(left, 5).findViewById(R.id.detailWebView)).getLastLoadData().data.contains("data-provider=\"twitter.com\""));

        // art-2 from its link: header, text, video, audio
        DetailActivity linked = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://station.example/nieuws/neon-harbour-kondigt-clubtour-aan")));
        assertEquals("NEON HARBOUR KONDIGT CLUBTOUR AAN", text(row(linked, 1), R.id.detailText));
        row(linked, 3).findViewById(R.id.youTubeButton).performClick();
        assertEquals("http://www.youtube.com/watch?v=nH7tOuR2b4Q", shadowOf(linked).getNextStartedActivity().getDataString());
        row(linked, 4).findViewById(R.id.audioButton).performClick();
        assertEquals(AUDIO + "interview-neon-harbour.wav", AudioPlayerHelper.StreamUrl);
        AudioPlayerHelper.Instance().stopAudioStream(linked);
        // The first screen, still open under the second, keeps its own article
        assertEquals("LINE-UP RUMBLE DUNES 2026 IS COMPLEET", text(row(left, 1), R.id.detailText));

        // An article handed over whole, as the news page does, with two embeds: each loads its own
        Article embeds = new Article();
        embeds.title = "Twee embeds";
        embeds.blocks = new ArrayList<>();
        for (String url : List.of("https://soundcloud.com/mothandember/winter-lights", "https://vimeo.com/900000001")) {
            Block block = new Block();
            block.type = "block-social";
            block.url = url;
            embeds.blocks.add(block);
        }
        DetailActivity twoEmbeds = open(new Intent(_context, DetailActivity.class).putExtra("article", embeds));
        Host.runUntil(() -> shadowOf((WebView) row(twoEmbeds, 2).findViewById(R.id.detailWebView)).getLastLoadData() != null
                && shadowOf((WebView) row(twoEmbeds, 3).findViewById(R.id.detailWebView)).getLastLoadData() != null);
        assertTrue(shadowOf((WebView) row(twoEmbeds, 2).findViewById(R.id.detailWebView)).getLastLoadData().data.contains("winter-lights"));
        assertTrue(shadowOf((WebView) row(twoEmbeds, 3).findViewById(R.id.detailWebView)).getLastLoadData().data.contains("900000001"));
    }

    @Test
    public void aPodcastPlaysDownloadsPlaysOfflineSubscribesAndOpensItsPlatforms() throws Exception {
        DetailActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://station.example/podcasts/fuzz-en-feedback")));
        String audio = AUDIO + "podcast-fuzz-en-feedback.wav";
        assertEquals("FUZZ EN FEEDBACK", text(row(activity, 1), R.id.detailText));

        row(activity, 0).findViewById(R.id.detailPlayPauseButton).performClick();
        assertEquals(audio, AudioPlayerHelper.StreamUrl);
        assertTrue(AudioPlayerHelper.IsPodcast);
        AudioPlayerHelper.Instance().stopAudioStream(activity);

        Button download = row(activity, 2).findViewById(R.id.detailDownload);
        download.performClick();
        Host.runUntil(() -> download.getText().toString().equals(activity.getString(R.string.label_downloaded)));
        File file = activity.getFileStreamPath(DownloadFile.GetLocalFileNameFromUrl(audio));
        assertEquals(44 + 22050 * 3 * 2, file.length());
        row(activity, 0).findViewById(R.id.detailPlayPauseButton).performClick();
        assertEquals(file.getAbsolutePath(), AudioPlayerHelper.StreamUrl);
        AudioPlayerHelper.Instance().stopAudioStream(activity);

        Button subscribe = row(activity, 2).findViewById(R.id.detailSubscribe);
        subscribe.performClick();
        assertEquals(activity.getString(R.string.label_subscribed), subscribe.getText().toString());
        assertTrue(StorageHelper.isSubscribedToPodcast(activity, "grotere-gitaren"));
        // Firebase Messaging queues the topic in its store
        Host.runUntil(() -> activity.getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!grotere-gitaren"));

        row(activity, 4).findViewById(R.id.platformSpotify).performClick();
        assertEquals("https://open.spotify.com/show/6RmoDaz6zW2kPiDB8yGB1j", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnknownIdShowsNotFound() throws Exception {
        Host.startFirebase();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent(_context, DetailActivity.class).putExtra("articleId", "999")).setup().get();
        Host.runUntil(() -> activity.findViewById(R.id.articleNotFoundLabel).getVisibility() == View.VISIBLE);
    }
}
