/*
 * Keeps the now-playing data fresh for the audio player library and formats the title and artist
 * text shown for the stream. start and stop count their calls in shared static state, so all
 * instances share one polling loop. The loop calls ApiSongsService.getCurrentTrack every 10
 * seconds. The formatting methods prefer the player's stream metadata, then the song or station
 * data, then fixed fallbacks. playChannel and initializeAudioPlayerIfRequired start playback
 * through AudioPlayerHelper.
 */
package app.kink.nl.kink.Helpers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.kink.nl.kink.Activities.StartActivity;
import app.kink.nl.kink.Models.NowPlaying;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSongsService;

import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;
import nl.dravatro.audioPlayer.Helpers.INowPlayingHelper;

public class NowPlayingHelper implements INowPlayingHelper {

    private static final String TAG = "NowPlayingHelper";
    private static Handler _refreshNowPlaying;
    private static Runnable _refreshNowPlayingRunnable;
    /**
     * Counts start calls that have no matching stop yet. The loop runs while this is above zero.
     */
    private static int _runningInstances = 0;

    @Override
    public void start(Context context) {
        if (context == null)
            return;

        // The count goes up before the "already running" check, so each start call needs its own
        // stop call, even a start that did nothing.
        _runningInstances++;
        Log.v(TAG, "Track scan - Start");
        if(_runningInstances > 1)
        {
            Log.v(TAG, "Track scan - Already running");
            return;
        }

        // new Handler() binds to the calling thread's Looper, so start must be called on a thread
        // that has one, such as the main thread.
        _refreshNowPlaying = new Handler();
        // Each run fetches the track and then reschedules itself. Once stop sets the handler to
        // null, the chain ends at the next run.
        _refreshNowPlayingRunnable = () -> {
            ApiSongsService.getCurrentTrack(context, false);

            if(_refreshNowPlaying != null)
                _refreshNowPlaying.postDelayed(_refreshNowPlayingRunnable, 10000);
        };
        // The first fetch happens 10 seconds after start, not straight away.
        _refreshNowPlaying.postDelayed(_refreshNowPlayingRunnable, 10000);
    }

    @Override
    public void stop() {
        // Example: two starts give 2. The first stop leaves 1 and returns, and the second stop
        // reaches 0 and goes on.
        _runningInstances--;
        if(_runningInstances > 0)
        {
            Log.v(TAG, "Track scan - Stop called, but " + _runningInstances + " other instance(s) still require it to run.");
            return;
        }

        // While the stream plays, the count is put back to 1 and the loop keeps running. A later
        // stop after playback ends will shut it down.
        if(AudioPlayerHelper.StreamPlaybackState.equals(PlaybackStateType.STATE_PLAYING))
        {
            Log.v(TAG, "Track scan - Stop called, but stream is still playing.");
            _runningInstances++;
            return;
        }

        if(_refreshNowPlaying != null) {
            if (_refreshNowPlayingRunnable != null)
                _refreshNowPlaying.removeCallbacks(_refreshNowPlayingRunnable);
        }
        // Clearing both fields stops any run that is already under way from rescheduling, and lets
        // the next start build a fresh handler.
        _refreshNowPlaying = null;
        _refreshNowPlayingRunnable = null;
        Log.v(TAG, "Track scan - Stop");
    }

    public static void initializeAudioPlayerIfRequired()
    {
        if(!AudioPlayerHelper.isInitialized())
        {
            // The selected station is set to the default before setup, so the station name helpers
            // match the stream being loaded.
            Constants.SelectedStation = EnvironmentHelper.DEFAULT_STATION;

            AudioPlayerHelper.setupAudioPlayer(
                    EnvironmentHelper.DEFAULT_STREAM,
                    StartActivity.class,
                    MediaBrowserHelper.class,
                    R.drawable.ic_notification,
                    "https://pbs.twimg.com/media/Dw3K-eNX0AEbPLA.jpg",
                    new NowPlayingHelper()
            );
        }
    }

    /**
     * Stream metadata wins unless ignoreStreamMetadata is set. Otherwise the localized "now
     * listening" format is filled with a station name. A null station gives the main KINK name,
     * and so does any station without its own case. An IllegalStateException while reading
     * resources, or a null context, gives "".
     */
    public static String getNowPlayingTitleWithStation(Context context, boolean ignoreStreamMetadata){
        if(AudioPlayerHelper.StreamTitle != null && !ignoreStreamMetadata)
            return(AudioPlayerHelper.StreamTitle);
        if(context != null) {
            try
            {
                String titleFormat = context.getString(R.string.misc_now_listening);
                String stationName;

                if(Constants.SelectedStation == null) {
                    stationName = context.getString(R.string.misc_station_kink);
                }
                else {
                    switch (Constants.SelectedStation) {
                        case KINK_DISTORTION:
                            stationName = context.getString(R.string.misc_station_distortion);
                            break;
                        case KINK_EIGHTIES:
                            stationName = context.getString(R.string.misc_station_eighties);
                            break;
                        case KINK_NINETIES:
                            stationName = context.getString(R.string.misc_station_nineties);
                            break;
                        default:
                            stationName = context.getString(R.string.misc_station_kink);
                            break;
                    }
                }

                return String.format(titleFormat, stationName);
            }
            catch(IllegalStateException e) {
                return("");
            }
        }

        return ("");
    }

    /**
     * The fallback order is stream title, then the song's artist field, then the service's
     * CurrentNowPlaying text, then "KINK".
     */
    public static String getNowPlayingTitle(NowPlaying song, boolean ignoreStreamMetadata){
        if(AudioPlayerHelper.StreamTitle != null && !ignoreStreamMetadata) return(AudioPlayerHelper.StreamTitle);
        if(song != null && song.artist != null) return(song.artist);
        if(ApiSongsService.CurrentNowPlaying != null) return(ApiSongsService.CurrentNowPlaying);
        return("KINK");
    }

    /**
     * Unlike the context overload above, this one returns fixed upper-case names and has a case
     * for K_ROCK_LIVE. With no stream title, Constants.SelectedStation must be non-null, because a
     * switch on a null enum throws.
     */
    public static String getNowPlayingTitleWithStation(){
        if(AudioPlayerHelper.StreamTitle != null) return(AudioPlayerHelper.StreamTitle);
        switch(Constants.SelectedStation){
            case K_ROCK_LIVE:
                return("K-ROCK");
            case KINK_DISTORTION:
                return("KINK DISTORTION");
            case KINK_EIGHTIES:
                return("KINK 80'S");
            case KINK_NINETIES:
                return("KINK 90'S");
            case KINK_LIVE:
            default:
                return("KINK");
        }
    }

    /**
     * With no usable stream artist, a song with artist "A" and title "B" gives "A - B". If either
     * field is null, the method falls back to CurrentNowPlaying and then to a fixed genre line.
     */
    public static String getNowPlayingArtist(NowPlaying song, boolean ignoreStreamMetadata){
        if(AudioPlayerHelper.StreamArtist != null && !ignoreStreamMetadata) return(AudioPlayerHelper.StreamArtist);
        if(song != null && song.artist != null && song.title != null) return(song.artist + " - " + song.title);
        if(ApiSongsService.CurrentNowPlaying != null) return(ApiSongsService.CurrentNowPlaying);
        return("ALTERNATIVE ROCK RADIO");
    }

    /**
     * The enabled flag marks whether the fade-in has run. The view starts disabled, and any layout
     * with no drawable resets it. The first layout with a drawable enables the view and fades it
     * in over 300 ms after 100 ms, and later layouts skip the fade.
     */
    public static void setAlbumArtToImageView(Context context, NetworkImageView imageView, String url){
        if(imageView == null) return;
        imageView.setEnabled(false);
        // Loading goes through the shared Volley image loader.
        imageView.setImageUrl(url, VolleyHelper.Instance(context).getImageLoader());
        imageView.addOnLayoutChangeListener((view, left, top, right, bottom, leftWas, topWas, rightWas, bottomWas) -> {
            NetworkImageView networkImageView = (NetworkImageView)view;
            if(networkImageView.getDrawable() == null){
                networkImageView.setEnabled(false);
                return;
            }
            if(networkImageView.isEnabled()) return;
            networkImageView.setEnabled(true);
            final Animation myFadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            myFadeInAnimation.setDuration(300);
            myFadeInAnimation.setStartOffset(100);
            view.startAnimation(myFadeInAnimation);
        });
    }

    /**
     * The stream URL goes through StorageHelper.getStreamId, which may swap in the high-quality
     * variant and fills in the stored listener id. The current track is fetched at once rather
     * than waiting for the polling loop.
     */
    public static void playChannel(Context context, String stream, String channel){
        Bundle bundle = new Bundle();
        bundle.putString("station_name", channel);

        AudioPlayerHelper.Instance().playAudioStream(context, StorageHelper.getStreamId(context, stream), false, null, null);
        ApiSongsService.getCurrentTrack(context, false);

        // The "clicked_play" event carries the channel under "station_name".
        FirebaseAnalytics.getInstance(context).logEvent("clicked_play", bundle);
    }
}
