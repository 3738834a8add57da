/*
 * Runs the TV screen of a radio player: it shows the song on air, a grid of recently played songs,
 * a grid of selectable stations and a play/stop button that follows the shared audio player's
 * state. Data moves along one chain of events. onResume registers the song listeners and asks
 * ApiSongsService for the current track. The now-playing listener then fills the header and asks
 * for the recently played list, whose listener rebuilds the song grid. The playback-state listener
 * lives from onCreate to onDestroy, while the two song listeners are attached only between
 * onResume and onPause, so updates stop while the screen is paused.
 */
package app.kink.nl.kink.Activities

import android.animation.LayoutTransition
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.window.OnBackInvokedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.kink.nl.kink.Adapters.NowPlayingAdapter
import app.kink.nl.kink.Adapters.PlayablesAdapter
import app.kink.nl.kink.Enums.KinkSelectedStation
import app.kink.nl.kink.Events.EventIOExceptionListener
import app.kink.nl.kink.Events.EventNowPlayingReceivedListener
import app.kink.nl.kink.Events.EventSongsReceivedListener
import app.kink.nl.kink.Helpers.Constants
import app.kink.nl.kink.Helpers.EnvironmentHelper
import app.kink.nl.kink.Helpers.MediaBrowserHelper
import app.kink.nl.kink.Helpers.NowPlayingHelper
import app.kink.nl.kink.Helpers.StorageHelper
import app.kink.nl.kink.Models.NowPlaying
import app.kink.nl.kink.Models.PlayedSong
import app.kink.nl.kink.R
import app.kink.nl.kink.Service.ApiSongsService
import app.kink.nl.kink.Service.ApiStreamService
import app.kink.nl.kink.databinding.ActivityTvBinding
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import nl.dravatro.audioPlayer.Enums.PlaybackStateType
import nl.dravatro.audioPlayer.Events.EventStreamStateChangedListener
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper

/**
 * The click handlers are public and take a View, so the layout can bind them by name. Station
 * choice is shared with the rest of the app through Constants.SelectedStation.
 */
class TvActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTvBinding
    private var _adapter: NowPlayingAdapter? = null
    private var playablesAdapter: PlayablesAdapter? = null
    private var _listener: EventSongsReceivedListener? = null
    private var _nowPlayingListener: EventNowPlayingReceivedListener? = null
    private var _ioListener: EventIOExceptionListener? = null
    private var _stateListener: EventStreamStateChangedListener? = null
    /**
     * Stations offered in the lower grid, fixed in onCreate; the live station is not among them.
     */
    private lateinit var playables: List<KinkSelectedStation>

    /**
     * Last song that changed the header, set only when the shown artist or title actually changed.
     */
    private var nowPlayingSong: NowPlaying? = null

    private var backCallback: OnBackInvokedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTvBinding.inflate(layoutInflater)

        // Grid order follows this list: eighties, nineties, then distortion.
        playables = listOf(
            KinkSelectedStation.KINK_EIGHTIES,
            KinkSelectedStation.KINK_NINETIES,
            KinkSelectedStation.KINK_DISTORTION
        )

        setContentView(binding.root)

        // High quality is switched on at every creation, overriding any stored choice.
        StorageHelper.setHighQualityEnabled(this, true)

        // The result of StorageHelper.getStreamId for this template becomes the player's stream
        // URL before any listener is attached.
        AudioPlayerHelper.StreamUrl = StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK.mp3?mobile=1&lsid=%s")
        setupListeners()

        setupPlayablesListAdapter()


        // Fire-and-forget request; its result is not read here.
        ApiStreamService.getAppInfo()

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            backCallback = OnBackInvokedCallback {
                if (appShouldClose()) finish()
            }
        }
    }

    /**
     * Builds the listener objects only; the song listeners are registered later in onResume.
     */
    private fun setupListeners() {
        // Removed in onDestroy
        _stateListener = EventStreamStateChangedListener { playbackStateType: PlaybackStateType ->
            setPlaybackState(playbackStateType)
        }
        // Added once per activity instance and matched by the removal in onDestroy.
        AudioPlayerHelper.Instance().addEventListener(_stateListener)

        // Called with the recently played list that the now-playing listener requests.
        _listener = EventSongsReceivedListener { playedSongs ->
            // Keep the scroll position when the list is rebuilt
            val listState = binding.nowPlayingList.layoutManager?.onSaveInstanceState()
            this.setupListAdapter(playedSongs)
            if (listState != null) {
                binding.nowPlayingList.layoutManager?.onRestoreInstanceState(listState)
            }
        }

        // Both outcomes end in a request for recently played songs, so the song grid still
        // refreshes when now-playing data fails to arrive.
        _nowPlayingListener = object : EventNowPlayingReceivedListener {
            override fun handleNowPlayingReceivedEvent(song: NowPlaying) {
                this@TvActivity.setNowPlayingSong(song)
                // Redraws every station tile after each now-playing update.
                this@TvActivity.playablesAdapter?.notifyDataSetChanged()
                ApiSongsService.getRecentlyPlayed(this@TvActivity)
            }

            override fun handleIOExceptionEvent(error: String) {
                Log.w("ListenFragment","Couldn't retrieve now playing information: " + error)
                ApiSongsService.getRecentlyPlayed(this@TvActivity)
            }
        }
    }

    /**
     * Rebuilds only when there is no adapter yet or the adapter reports a different list. Each
     * rebuild also installs a fresh GridLayoutManager, which is why the caller restores the saved
     * scroll state afterwards. An IllegalStateException thrown during the rebuild is swallowed,
     * leaving the previous grid on screen.
     */
    private fun setupListAdapter(playedSongs: List<PlayedSong?>) {
        try {
            // Example: two identical lists in a row make isListDifferentFromAdapter false, so the
            // grid and its scroll position are left untouched.
            if (_adapter == null || _adapter!!.isListDifferentFromAdapter(playedSongs)) {
                val gridLayoutManager = GridLayoutManager(
                    this,
                    resources.getInteger(R.integer.horizontal_columns)
                )
                _adapter = NowPlayingAdapter(playedSongs, this)

                // The list itself does not take focus.
                binding.nowPlayingList.isFocusable = false
                binding.nowPlayingList.adapter = _adapter
                binding.nowPlayingList.layoutManager = gridLayoutManager
                binding.nowPlayingList.visibility = View.VISIBLE
            }
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

    /**
     * Built once in onCreate. The column count comes from the same resource as the song grid, so
     * both grids line up.
     */
    private fun setupPlayablesListAdapter() {
        try {
            val gridLayoutManager = GridLayoutManager(
                this,
                resources.getInteger(R.integer.horizontal_columns)
            )
            playablesAdapter = PlayablesAdapter(playables, this)

            binding.playablesList.isFocusable = false
            binding.playablesList.adapter = playablesAdapter
            binding.playablesList.layoutManager = gridLayoutManager
            binding.playablesList.visibility = View.VISIBLE
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

    /**
     * Unsubscribes before super.onPause so no song event reaches the views while paused.
     */
    override fun onPause() {
        NowPlayingHelper().stop()

        ApiSongsService.removeEventListener(_listener)
        ApiSongsService.removeEventListener(_nowPlayingListener)

        super.onPause()
    }

    /**
     * Subscribes first and then requests the current track, so the reply finds both listeners in
     * place.
     */
    override fun onResume() {
        super.onResume()
        NowPlayingHelper().start(this)

        ApiSongsService.addEventListener(_listener)
        ApiSongsService.addEventListener(_nowPlayingListener)
        ApiSongsService.getCurrentTrack(this, true)
    }

    /**
     * Playback is torn down only when the stream is already stopped. A stream that is playing or
     * buffering keeps running, along with its notification, after this screen is gone.
     */
    override fun onDestroy() {
        AudioPlayerHelper.Instance().removeEventListener(_stateListener)
        if (AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_STOPPED) {
            AudioPlayerHelper.Instance().stopAudioStream(this)
            AudioPlayerHelper.Instance().cleanUp(this)
            NotificationManagerCompat.from(this)
                .cancel(MediaBrowserHelper.NOTIFICATION_ID)
        }
        super.onDestroy()
    }

    private fun appShouldClose() : Boolean {
        return true
    }

    /**
     * Acts as a toggle. A live stream that is playing or buffering is stopped and cleaned up. Any
     * other state, including an active podcast, starts the live stream of the selected station.
     */
    fun onClickPlayPauseButton(view: View) {
        if ((AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_PLAYING ||
            AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_BUFFERING) &&
            !AudioPlayerHelper.IsPodcast ) {
            AudioPlayerHelper.Instance().stopAudioStream(this)
            AudioPlayerHelper.Instance().cleanUp(this)
            FirebaseAnalytics.getInstance(this)
                .logEvent("clicked_stop_main", Bundle())
        }
        else {
            // Clears the previous stream's artist and title before a new stream starts.
            AudioPlayerHelper.StreamArtist = null
            AudioPlayerHelper.StreamTitle = null

            // With no station chosen yet, the environment default is stored, so later screens see
            // the same choice.
            if (Constants.SelectedStation == null)
                Constants.SelectedStation = EnvironmentHelper.DEFAULT_STATION

            // Each station's template here is the same as the one its click handler passes to
            // NowPlayingHelper.playChannel.
            val streamUrl: String = when (Constants.SelectedStation) {
                KinkSelectedStation.K_ROCK_LIVE -> StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KROCKAAC2.aac?mobile=1&lsid=%s")
                KinkSelectedStation.KINK_LIVE -> StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s")
                KinkSelectedStation.KINK_NINETIES -> StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s")
                KinkSelectedStation.KINK_EIGHTIES -> StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s")
                KinkSelectedStation.KINK_DISTORTION -> StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s")
                null -> throw NoWhenBranchMatchedException()
            }
            // Only starts playback; the button label and spinner follow through the state
            // listener.
            AudioPlayerHelper.Instance().playAudioStream(this, streamUrl, false, null, null)
            FirebaseAnalytics.getInstance(this)
                .logEvent("clicked_play_main", Bundle())
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickLive(view: View?) {
        // The station is stored before playback starts, so the next header update picks this
        // station's placeholder image and name.
        Constants.SelectedStation = KinkSelectedStation.KINK_LIVE
        NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s", "KINK Live")
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickNineties(view: View?) {
        Constants.SelectedStation = KinkSelectedStation.KINK_NINETIES
        NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s", "KINK 90's")
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickEighties(view: View?) {
        Constants.SelectedStation = KinkSelectedStation.KINK_EIGHTIES
        NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s", "KINK 80's")
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickDistortion(view: View?) {
        Constants.SelectedStation = KinkSelectedStation.KINK_DISTORTION
        NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s", "KINK Distortion")
    }

    /**
     * Drives the button label and spinner from player events. While a podcast plays, the screen
     * always shows the idle "listen live" look whatever the state.
     */
    private fun setPlaybackState(playbackState: PlaybackStateType?) {
        if (playbackState == null || AudioPlayerHelper.IsPodcast) {
            binding.nowPlayingButton.text = getString(R.string.tv_luister_live)
            binding.nowPlayingProgressBar.visibility = View.GONE
            return
        }
        // Buffering and any unlisted state both show the stop label with the spinner, so a
        // connecting stream can already be stopped.
        when (playbackState) {
            PlaybackStateType.STATE_STOPPED -> {
                // Stopped...
                binding.nowPlayingButton.text = getString(R.string.tv_luister_live)
                binding.nowPlayingProgressBar.visibility = View.GONE
            }
            PlaybackStateType.STATE_PLAYING -> {
                // We're connected
                binding.nowPlayingButton.text = getString(R.string.tv_stop_live)
                binding.nowPlayingProgressBar.visibility = View.GONE
            }
            PlaybackStateType.STATE_BUFFERING -> {
                // Buffering...
                binding.nowPlayingButton.text = getString(R.string.tv_stop_live)
                binding.nowPlayingProgressBar.visibility = View.VISIBLE
            }
            else -> {
                // Loading...
                binding.nowPlayingButton.text = getString(R.string.tv_stop_live)
                binding.nowPlayingProgressBar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null song leaves the screen unchanged. Album art is reloaded only when the text views
     * report a change, so repeated events for the same song do not refetch the image.
     */
    private fun setNowPlayingSong(song: NowPlaying?) {
        if (song == null) {
            return
        }

        if (setNowPlayingToTextViews(song)) {
            nowPlayingSong = song

            NowPlayingHelper.setAlbumArtToImageView(this, binding.nowPlayingImage, song.albumArt?.size1000)
        }
    }

    /**
     * Returns true only when the upper-cased artist or title differs from what is shown. Example:
     * "Muse" / "Uprising" becomes "MUSE" / "UPRISING". When the next event carries the same pair
     * the method returns false, with no animation and no view updates.
     */
    private fun setNowPlayingToTextViews(song: NowPlaying): Boolean {
        val artistUpper = song.artist.uppercase(Locale.getDefault())
        val titleUpper = song.title.uppercase(Locale.getDefault())

        if (!(binding.nowPlayingArtist.text == artistUpper && binding.nowPlayingTitle.text == titleUpper)) {
            binding.timeText.text = String.format("NOW ON AIR - %s - %s", song.show.showStart, song.show.showEnd)
            binding.djText.text = song.show.title
            binding.showText.text = song.show.subTitle

            // Any header colour other than yellow, pink or green, such as "blue", falls back to
            // accentYellow.
            var color = R.color.accentYellow
            when (song.show.headerColor) {
                "yellow" -> color = R.color.background_yellow
                "pink" -> color = R.color.background_pink
                "green" -> color = R.color.background_green
            }
            // Turns on animated change transitions so the background colour swap is animated.
            binding.activityBackground.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            binding.activityBackground.setBackgroundResource(color)

            // Live, and any station not listed, uses the live placeholder, both while the image
            // loads and when loading fails.
            val defaultImage: Int =
                when (Constants.SelectedStation) {
                    KinkSelectedStation.KINK_NINETIES -> R.drawable.ic_placeholder_nineties
                    KinkSelectedStation.KINK_EIGHTIES -> R.drawable.ic_placeholder_eighties
                    KinkSelectedStation.KINK_DISTORTION -> R.drawable.ic_placeholder_distortion
                    else -> R.drawable.ic_placeholder_live
                }

            binding.djImage.setDefaultImageResId(defaultImage)
            binding.djImage.setErrorImageResId(defaultImage)

            NowPlayingHelper.setAlbumArtToImageView(
                this,
                binding.djImage,
                song.show.headerImage.size1000
            )

            // For a station without a name here, such as K_ROCK_LIVE, the label keeps whatever
            // text it already had.
            var stationName: String? = null
            when (Constants.SelectedStation) {
                KinkSelectedStation.KINK_LIVE -> stationName = "KINK"
                KinkSelectedStation.KINK_NINETIES -> stationName = "KINK 90'S"
                KinkSelectedStation.KINK_EIGHTIES -> stationName = "KINK 80'S"
                KinkSelectedStation.KINK_DISTORTION -> stationName = "KINK DISTORTION"
                else -> {}
            }

            if (stationName != null)
                binding.nowPlayingNp.text = String.format("NOW PLAYING - %s", stationName)

            // Written after the other fields because these two texts are what the change check
            // compares on the next event.
            binding.nowPlayingArtist.text = artistUpper
            binding.nowPlayingTitle.text = titleUpper

            // A single animation instance is shared by all five views, so they fade in together:
            // 300 ms after a 100 ms delay.
            val fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
            fadeInAnimation.duration = 300
            fadeInAnimation.startOffset = 100
            binding.nowPlayingArtist.startAnimation(fadeInAnimation)
            binding.nowPlayingTitle.startAnimation(fadeInAnimation)
            binding.timeText.startAnimation(fadeInAnimation)
            binding.djText.startAnimation(fadeInAnimation)
            binding.showText.startAnimation(fadeInAnimation)

            // Selecting a TextView lets marquee ellipsizing scroll long text; without marquee set
            // in the layout this has no visible effect.
            binding.nowPlayingArtist.isSelected = true
            binding.nowPlayingTitle.isSelected = true

            return true
        }

        return false
    }

}
