/*
 * Drives the live-radio screen: a header bar with the current track, a grid of recently played
 * songs, and a play/pause button for the selected station's stream. Data comes in through
 * listeners on ApiSongsService. onResume registers them and asks for the current track; the
 * now-playing listener updates the header and then requests the recently played list; the songs
 * listener rebuilds the grid. Player state arrives through an AudioPlayerHelper listener that
 * swaps the button and waves icons. The API listeners are registered from onResume to onPause,
 * while the player and adapter listeners are registered from onCreateView to onDestroyView.
 */
package app.kink.nl.kink.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.kink.nl.kink.Activities.TrackActivity;
import app.kink.nl.kink.Adapters.NowPlayingAdapter;
import app.kink.nl.kink.Events.EventIOExceptionListener;
import app.kink.nl.kink.Events.EventNowPlayingReceivedListener;
import app.kink.nl.kink.Events.EventSongSelected;
import app.kink.nl.kink.Events.EventSongsReceivedListener;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.EnvironmentHelper;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Models.NowPlaying;
import app.kink.nl.kink.Models.PlayedSong;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSongsService;
import app.kink.nl.kink.Service.ApiStreamService;
import app.kink.nl.kink.databinding.FragmentListenBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Events.EventStreamStateChangedListener;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

public class ListenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EventSongsReceivedListener _listener;
    private EventNowPlayingReceivedListener _nowPlayingListener;
    private EventIOExceptionListener _ioListener;
    private EventStreamStateChangedListener _playbackStateListener;
    private EventSongSelected _songSelectedListener;
    /**
     * Last track whose text was written to the header, and the one the header click opens. It is
     * replaced only when the header text actually changes. It stays null until such a change
     * happens.
     */
    private NowPlaying _nowPlayingSong;
    private FragmentListenBinding _binding;
    /**
     * Held on the fragment instance, so it can outlive a recreated view. Null means no list has
     * loaded yet, and the error listener uses that to decide whether to show the error text.
     */
    private NowPlayingAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _binding = FragmentListenBinding.inflate(inflater);

        // UI setup
        setupNowPlayingBar();
        setupGoogleCast();

        // Setup of event listeners; the player and adapter ones are removed in onDestroyView
        _playbackStateListener = this::setPlaybackState;
        AudioPlayerHelper.Instance().addEventListener(_playbackStateListener);
        _binding.refreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once. The songs listener or the error listener clears it when the
        // request started in onResume or onRefresh answers.
        _binding.refreshLayout.setRefreshing(true);
        _songSelectedListener = this::openSongDetail;
        NowPlayingAdapter.addSongEventListener(_songSelectedListener);

        _binding.headerConstraintLayout.setOnClickListener((v) -> {
            if (_nowPlayingSong == null) return;
            // When there is no album art, an empty URL is passed, so the detail screen still opens
            // with artist and title.
            openSongDetail(_nowPlayingSong.artist, _nowPlayingSong.title, _nowPlayingSong.albumArt != null ? _nowPlayingSong.albumArt.size1000 : "", _binding.topImageView);
        });

        _binding.playPauseButton.setOnClickListener(this::onClickPlayPauseButton);
        // The state listener only reports later changes, so the initial icon comes from the
        // player's static state. A stream that is already playing or buffering shows pause.
        if (AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_PLAYING
                || AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_BUFFERING)
            _binding.playPauseButton.setImageResource(R.drawable.ic_button_pause);

        _listener = songs -> {
            _binding.refreshLayout.setRefreshing(false);

            // Scroll to the position the recyclerview was before refresh
            Parcelable rvState = null;
            if(_binding.nowPlayingList.getLayoutManager() != null)
                rvState = _binding.nowPlayingList.getLayoutManager().onSaveInstanceState();

            setupListAdapter(songs);

            if(rvState != null) _binding.nowPlayingList.getLayoutManager().onRestoreInstanceState(rvState);

            _binding.listenErrorTextView.setVisibility(View.GONE);
        };

        _ioListener = message -> {
            _binding.refreshLayout.setRefreshing(false);

            // If a list is already shown, a failed refresh keeps the old data visible rather than
            // covering it with the error message.
            if (_adapter != null) return;

            _binding.listenErrorTextView.setVisibility(View.VISIBLE);
            _binding.listenErrorTextView.setText(message);
        };

        _nowPlayingListener = new EventNowPlayingReceivedListener() {
            @Override
            public void handleNowPlayingReceivedEvent(NowPlaying nowPlaying) {
                setNowPlayingSong(nowPlaying);
                // Recently played is requested only after the now-playing answer, on success here
                // and on failure below. The two requests therefore run in sequence, and the list
                // still loads when now-playing fails.
                ApiSongsService.getRecentlyPlayed(getContext());
            }

            @Override
            public void handleIOExceptionEvent(String message) {
                Log.w("ListenFragment", "Couldn't retrieve now playing information: " + message);
                ApiSongsService.getRecentlyPlayed(getContext());
            }
        };

        ApiStreamService.addStreamEventListener(() -> {
            // The listener removes itself, and every other stream listener, on its first call. It
            // therefore acts at most once per registration, for the getAppInfo request below.
            ApiStreamService.removeAllStreamEventListeners();

            // Insert the live video item at the top when it is enabled in the remote config
            if (FirebaseRemoteConfig.getInstance().getBoolean("video_live") && _adapter != null)
                _adapter.notifyItemInserted(0);
        });

        ApiStreamService.getAppInfo();
        return _binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioPlayerHelper.Instance().removeEventListener(_playbackStateListener);
        NowPlayingAdapter.removeSongEventListener(_songSelectedListener);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts the same chain as onResume: current track first, then recently
        // played through the now-playing listener.
        ApiSongsService.getCurrentTrack(getContext(), true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset the UI loading state
        _binding.listenErrorTextView.setVisibility(View.GONE);
        // The listeners are registered before the request is sent, so its answer has a receiver.
        _binding.refreshLayout.setRefreshing(true);

        // Add API event listeners
        ApiSongsService.addEventListener(_listener);
        ApiSongsService.addEventListener(_ioListener);
        ApiSongsService.addEventListener(_nowPlayingListener);
        ApiSongsService.getCurrentTrack(getContext(), true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister the event listeners
        ApiSongsService.removeEventListener(_listener);
        ApiSongsService.removeEventListener(_ioListener);
        ApiSongsService.removeEventListener(_nowPlayingListener);
    }

    private void setupGoogleCast() {
        // Any exception while setting up the cast button is printed and swallowed, so the screen
        // still loads when casting can't be set up.
        try {
            if (getContext() != null) CastButtonFactory
                    .setUpMediaRouteButton(getContext(), _binding.mediaRouteButton);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupNowPlayingBar() {
        // Set the textviews so the text can scroll horizontally
        _binding.listenTopTextView.setSelected(true);
        _binding.listenBottomTextView.setSelected(true);
        // Set the waves icon
        _binding.wavesImageView.setImageResource(R.drawable.ic_icon_waves_off);
    }

    private void setPlaybackState(PlaybackStateType state) {
        // A null state and podcast playback both reset the bar to its stopped look, because this
        // button only controls the live stream.
        if (state == null || AudioPlayerHelper.IsPodcast) {
            _binding.playPauseButton.setImageResource(R.drawable.ic_button_play);
            _binding.loadingMainProgressBar.setVisibility(View.GONE);
            _binding.wavesImageView.setImageResource(R.drawable.ic_icon_waves_off);
            return;
        }

        switch (state) {
            case STATE_STOPPED:
                _binding.playPauseButton.setImageResource(R.drawable.ic_button_play);
                _binding.loadingMainProgressBar.setVisibility(View.GONE);
                _binding.wavesImageView.setImageResource(R.drawable.ic_icon_waves_off);
                break;
            case STATE_PLAYING:
                _binding.playPauseButton.setImageResource(R.drawable.ic_button_pause);
                _binding.loadingMainProgressBar.setVisibility(View.GONE);
                _binding.wavesImageView.setImageResource(R.drawable.ic_icon_waves_on);
                break;
            // Every other state, such as buffering, shows pause together with the loading spinner.
            default:
                _binding.playPauseButton.setImageResource(R.drawable.ic_button_pause);
                _binding.loadingMainProgressBar.setVisibility(View.VISIBLE);
                _binding.wavesImageView.setImageResource(R.drawable.ic_icon_waves_on);
                break;
        }

        // After each non-podcast state change, the header is recomputed with no track object. If
        // the text differs, _nowPlayingSong becomes null and the album art is left as it was.
        setNowPlayingSong(null);
    }

    private void onClickPlayPauseButton(View view) {
        // Returns without doing anything when detached, since every branch below needs a context.
        if (getContext() == null)
            return;

        // If the stream is playing and it is not a podcast, stop it
        if ((AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_PLAYING
                || AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_BUFFERING)
                && !AudioPlayerHelper.IsPodcast) {
            // Stop and clean-up run only for a live stream. A playing podcast falls through to the
            // else branch, so the button starts the live stream instead.
            AudioPlayerHelper.Instance().stopAudioStream(getContext());
            AudioPlayerHelper.Instance().cleanUp(getContext());
            FirebaseAnalytics.getInstance(getContext()).logEvent("clicked_stop_main", new Bundle());
        } else {
            // Reset stream metadata
            AudioPlayerHelper.StreamTitle = null;
            AudioPlayerHelper.StreamArtist = null;

            // Fall back to the default station so a stream is always chosen
            if (Constants.SelectedStation == null)
                Constants.SelectedStation = EnvironmentHelper.DEFAULT_STATION;

            // Get the right URL
            String url = "";
            switch (Constants.SelectedStation) {
                case K_ROCK_LIVE:
                    url = StorageHelper.getStreamId(getContext(),"https://playerservices.streamtheworld.com/api/livestream-redirect/KROCKAAC2.aac?mobile=1&lsid=%s");
                    break;
                case KINK_LIVE:
                    url = StorageHelper.getStreamId(getContext(),"https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s");
                    break;
                case KINK_NINETIES:
                    url = StorageHelper.getStreamId(getContext(),"https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s");
                    break;
                case KINK_EIGHTIES:
                    url = StorageHelper.getStreamId(getContext(),"https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s");
                    break;
                case KINK_DISTORTION:
                    url = StorageHelper.getStreamId(getContext(),"https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s");
                    break;
            }

            // Play the stream
            AudioPlayerHelper.Instance().playAudioStream(getContext(), url, false, null, null);
            FirebaseAnalytics.getInstance(getContext()).logEvent("clicked_play_main", new Bundle());
        }
    }

    private void setNowPlayingSong(NowPlaying nowPlaying) {
        // The top line comes from the station title and the bottom line from the track's artist,
        // both upper-cased. If both match what is already shown, nothing else happens, not even an
        // update of _nowPlayingSong. This avoids reloading the same album art on repeated
        // identical answers.
        boolean changed = setNowPlayingToTextViews(
                NowPlayingHelper.getNowPlayingTitleWithStation(getContext(), true).toUpperCase(),
                NowPlayingHelper.getNowPlayingArtist(nowPlaying, true).toUpperCase());

        if (!changed) return;

        _nowPlayingSong = nowPlaying;

        // The text is already updated here. The image steps need a context, a track and album art;
        // if any is missing, the previous art stays.
        if (getContext() == null || nowPlaying == null || nowPlaying.albumArt == null) return;

        // Set the album art as background
        NowPlayingHelper.setAlbumArtToImageView(getContext(), _binding.topImageView, nowPlaying.albumArt.size1000);
        EnvironmentHelper.headerImage(_binding.headerConstraintLayout, nowPlaying.albumArt.size1000);
    }

    private boolean setNowPlayingToTextViews(String top, String bottom) {
        // Writes both lines and returns true when at least one differs. Returns false, writing
        // nothing, when both already match.
        if (_binding.listenTopTextView.getText().equals(top)
                && _binding.listenBottomTextView.getText().equals(bottom))
            return false;

        _binding.listenTopTextView.setText(top);
        _binding.listenBottomTextView.setText(bottom);
        return true;
    }

    private void setupListAdapter(List<PlayedSong> songs) {
        try {
            // The adapter is only replaced when the list differs, which avoids a rebuild and a
            // scroll jump on identical data, or when a recreated view doesn't show it yet.
            if (_adapter == null || _adapter.isListDifferentFromAdapter(songs) || _binding.nowPlayingList.getAdapter() != _adapter) {
                // A new layout manager comes with each new adapter. The songs listener then
                // restores the saved scroll state onto it.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.horizontal_columns));
                _adapter = new NowPlayingAdapter(songs, getActivity());

                _binding.nowPlayingList.setFocusable(false);
                _binding.nowPlayingList.setAdapter(_adapter);
                _binding.nowPlayingList.setLayoutManager(layoutManager);
                _binding.nowPlayingList.setVisibility(View.VISIBLE);
            }
        } catch (IllegalStateException ignored) {}
    }

    /**
     * Adapter callback; forwards the song's artist, title and full image URL.
     */
    private void openSongDetail(PlayedSong song, NetworkImageView imageView) {
        openSongDetail(song.artist, song.title, song.fullImageUrl, imageView);
    }

    /**
     * Starts TrackActivity with artist, title and album art URL as extras, and does nothing when
     * the fragment has no activity.
     */
    private void openSongDetail(String artist, String title, String albumArtUrl, NetworkImageView imageView) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        Intent intent = new Intent(getContext(), TrackActivity.class);
        intent.putExtra("artist", artist);
        intent.putExtra("title", title);
        intent.putExtra("albumArtUrl", albumArtUrl);
        activity.startActivity(intent, null);
    }

    /**
     * Nothing to prepare here, because loading starts in onResume.
     */
    @Override
    public void initFragment(Context context) {}
}
