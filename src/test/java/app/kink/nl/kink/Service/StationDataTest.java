package app.kink.nl.kink.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Events.EventArticlesReceivedListener;
import app.kink.nl.kink.Events.EventIOExceptionListener;
import app.kink.nl.kink.Events.EventNowPlayingReceivedListener;
import app.kink.nl.kink.Events.EventPodcastsReceivedListener;
import app.kink.nl.kink.Events.EventProgramsReceivedListener;
import app.kink.nl.kink.Events.EventSettingsReceivedListener;
import app.kink.nl.kink.Events.EventSongsReceivedListener;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.Models.NowPlaying;
import app.kink.nl.kink.Models.PlayedSong;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.Models.Program;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.kink.nl.kink.StandInTest;
import standin.StandInServer;

/** Job of issue 7: the station data reaches the services as the app calls them (stand-in data.json). */
@RunWith(RobolectricTestRunner.class)
public class StationDataTest extends StandInTest {
    private final Context _context = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> _result = new AtomicReference<>();

    @Test
    public void pinnedArticlesComeFirstThenTheCategory() throws Exception {
        EventSettingsReceivedListener settings = _result::set;
        ApiArticleService.addSettingsEventListener(settings);
        ApiArticleService.getPinnedArticles(_context);
        List<Article> pinned = await();
        ApiArticleService.removeSettingsEventListener(settings);
        assertEquals(List.of("LINE-UP RUMBLE DUNES 2026 IS COMPLEET", "NEON HARBOUR KONDIGT CLUBTOUR AAN"), titles(pinned));
        assertEquals("FESTIVALS", pinned.get(0).category);
        assertEquals(List.of("block-text", "block-video", "block-audio"),
                     pinned.get(1).blocks.stream().map(b -> b.type).collect(Collectors.toList()));

        EventArticlesReceivedListener articles = articlesListener();
        ApiArticleService.addArticleEventListener(articles);
        ApiArticleService.getArticles(_context, 0, "nieuws", "");
        List<Article> news = await();
        ApiArticleService.removeEventListener(articles);
        assertEquals(List.of("LINE-UP RUMBLE DUNES 2026 IS COMPLEET", "NEON HARBOUR KONDIGT CLUBTOUR AAN",
                             "GLASSHOUSE RIOT DEELT NIEUWE SINGLE PAPER SKY", "DE 25 BESTE ALBUMS VAN 2026"), titles(news));
    }

    @Test
    public void podcastsOfASeriesAndBySlug() throws Exception {
        ApiPodcastService.addPodcastEventListener("test", podcastsListener());
        ApiPodcastService.getPodcasts(_context, 0, List.of("12"), "");
        List<Podcast> series = await();
        assertEquals(List.of("HARBOUR LIGHTS BESPROKEN", "CINDER WALTZ BESPROKEN"),
                     series.stream().map(p -> p.title).collect(Collectors.toList()));
        assertEquals("De Plaatkast", series.get(0).series);

        ApiPodcastService.getPodcasts(_context, "de-verloren-tapes");
        Podcast podcast = this.<List<Podcast>>await().get(0);
        ApiPodcastService.removeEventListener("test");
        assertEquals("S2 E03", podcast.seasonAndEpisode);
        assertEquals(1832, podcast.audioDurationSeconds);
        assertTrue(podcast.audioUrl.startsWith("https://playerservices.streamtheworld.com/api/livestream-redirect/"));
    }

    @Test
    public void nowPlayingRecentlyPlayedAndTheProgramme() throws Exception {
        Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
        EventNowPlayingReceivedListener nowPlaying = nowPlayingListener();
        ApiSongsService.addEventListener(nowPlaying);
        ApiSongsService.getCurrentTrack(_context, true);
        NowPlaying track = await();
        ApiSongsService.removeEventListener(nowPlaying);
        assertEquals("Neon Harbour", track.artist);
        assertEquals("Lighthouse Static", track.title);

        // Newest first, without the song on air
        EventSongsReceivedListener songs = _result::set;
        ApiSongsService.addEventListener(songs);
        ApiSongsService.getRecentlyPlayed(_context);
        List<PlayedSong> played = await();
        ApiSongsService.removeEventListener(songs);
        assertEquals(7, played.size());
        assertEquals("MOTH & EMBER", played.get(0).artist);

        EventProgramsReceivedListener programs = _result::set;
        ApiSongsService.addEventListener(programs);
        ApiSongsService.getProgramming(_context, Math.floorMod(DayOfWeek.FRIDAY.getValue() - LocalDate.now().getDayOfWeek().getValue(), 7));
        List<Program> friday = await();
        ApiSongsService.removeEventListener(programs);
        assertEquals("MARA LINT, JOOST RAVEL", friday.get(1).djName);
        assertEquals("VRIJDAG LIVE", friday.get(3).title);
        assertEquals("16:00", friday.get(3).startTime);
    }

    @Test
    public void errorListenersHearWhenTheServerIsDown() throws Exception {
        StandInServer.stop();
        try {
            EventArticlesReceivedListener articles = articlesListener();
            ApiArticleService.addArticleEventListener(articles);
            ApiArticleService.getArticles(_context, 0, "", "");
            assertEquals("error", await());
            ApiArticleService.removeEventListener(articles);

            ApiPodcastService.addPodcastEventListener("test", podcastsListener());
            ApiPodcastService.getPodcasts(_context, 0, List.of(), "");
            assertEquals("error", await());
            ApiPodcastService.removeEventListener("test");

            EventNowPlayingReceivedListener nowPlaying = nowPlayingListener();
            ApiSongsService.addEventListener(nowPlaying);
            ApiSongsService.getCurrentTrack(_context, true);
            assertTrue(await() instanceof String);
            ApiSongsService.removeEventListener(nowPlaying);

            EventIOExceptionListener songsError = _result::set;
            ApiSongsService.addEventListener(songsError);
            ApiSongsService.getRecentlyPlayed(_context);
            assertTrue(await() instanceof String);
            ApiSongsService.removeEventListener(songsError);
        } finally {
            StandInServer.start();
        }
    }

    /** Runs the main looper (where Volley delivers) until a listener has set the result, and takes it. */
    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; _result.get() == null && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no answer", _result.get());
        return (T)_result.getAndSet(null);
    }

    private static List<String> titles(List<Article> articles) {
        return articles.stream().map(a -> a.title).collect(Collectors.toList());
    }

    private EventArticlesReceivedListener articlesListener() {
        return new EventArticlesReceivedListener() {
            public void articlesReceived(List<Article> articles) { _result.set(articles); }
            public void articlesIOError() { _result.set("error"); }
        };
    }

    private EventPodcastsReceivedListener podcastsListener() {
        return new EventPodcastsReceivedListener() {
            public void podcastsReceived(List<Podcast> podcasts) { _result.set(podcasts); }
            public void podcastsIOError() { _result.set("error"); }
        };
    }

    private EventNowPlayingReceivedListener nowPlayingListener() {
        return new EventNowPlayingReceivedListener() {
            public void handleNowPlayingReceivedEvent(NowPlaying nowPlaying) { _result.set(nowPlaying); }
            public void handleIOExceptionEvent(String message) { _result.set(message); }
        };
    }
}
