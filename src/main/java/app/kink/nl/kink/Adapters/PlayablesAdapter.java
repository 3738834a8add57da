package app.kink.nl.kink.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Events.EventSongSelected;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.NowPlaying;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSongsService;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Lists the stations other than the one playing; tapping one switches the stream and swaps the
 * list to the remaining stations.
 */
public class PlayablesAdapter extends RecyclerView.Adapter<PlayablesAdapter.ViewHolder> {
    private final FragmentActivity _activity;
    private List<KinkSelectedStation> _dataset;
    private Context _context;
    /**
     * Static list shared by all instances; only added to, never cleared here.
     */
    private static final ArrayList<EventSongSelected> _playableSelectedListeners = new ArrayList<>();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        View _view;

        ViewHolder(View v) {
            super(v);
            _view = v;
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PlayablesAdapter(List<KinkSelectedStation> selectedStations, FragmentActivity activity) {
        _dataset = selectedStations;
        _activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type; returns the layout id so onCreateViewHolder can inflate it.
        return R.layout.cell_playable;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View cell = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        _context = cell.getContext();
        return new ViewHolder(cell);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        KinkSelectedStation station = _dataset.get(position);

        ConstraintLayout cellBackground = holder._view.findViewById(R.id.cellBackground);
        ImageView stationImageImageView = holder._view.findViewById(R.id.stationImage);
        NetworkImageView thumbImageView = holder._view.findViewById(R.id.thumbImageView);
        TextView artistText = holder._view.findViewById(R.id.artistText);
        TextView titleText = holder._view.findViewById(R.id.titleText);

        if (thumbImageView != null && artistText != null && titleText != null && cellBackground != null && stationImageImageView != null) {
            // Song may be null when station data has not arrived yet; texts and art are then
            // cleared to null.
            NowPlaying song = getSong(station);

            artistText.setText(song != null ? song.artist : null);
            titleText.setText(song != null ? song.title : null);

            // Uses the 1000-size album art when present, otherwise null is passed to the image
            // helper.
            final String url = song != null && song.albumArt != null ? song.albumArt.size1000 : null;
            NowPlayingHelper.setAlbumArtToImageView(_context, thumbImageView, url);

            // Unknown stations keep the background and image of whatever cell was recycled.
            switch (station) {
                case KINK_LIVE:
                    cellBackground.setBackgroundResource(R.drawable.button_station_live);
                    stationImageImageView.setImageResource(R.drawable.channel_live);
                    break;
                case KINK_EIGHTIES:
                    cellBackground.setBackgroundResource(R.drawable.button_station_eighties);
                    stationImageImageView.setImageResource(R.drawable.channel_eighties);
                    break;
                case KINK_NINETIES:
                    cellBackground.setBackgroundResource(R.drawable.button_station_nineties);
                    stationImageImageView.setImageResource(R.drawable.channel_nineties);
                    break;
                case KINK_DISTORTION:
                    cellBackground.setBackgroundResource(R.drawable.button_station_distortion);
                    stationImageImageView.setImageResource(R.drawable.channel_distortion);
                    break;
                default:
                    // Nothing
            }

            // Captures the station bound now, so a recycled cell uses its latest binding.
            holder.itemView.setOnClickListener(v -> {
                // User selected channel: switch now
                handleOnClick(station);
            });

            // Fix marquee
            artistText.setSelected(true);
            titleText.setSelected(true);
        }
    }

    // Get the song for the given station. Can be null
    private NowPlaying getSong(KinkSelectedStation station) {
        // KINK_LIVE and any unlisted station fall back to this key.
        String stationKey = "kink";

        switch (station) {
            case KINK_EIGHTIES:
                stationKey = "kink-dna";
                break;
            case KINK_NINETIES:
                stationKey = "kink-nineties";
                break;
            case KINK_DISTORTION:
                stationKey = "kink-distortion";
                break;
        }

        // Reads a shared static map that may still be null before the first fetch.
        if(ApiSongsService.CurrentAllStations != null && ApiSongsService.CurrentAllStations.containsKey(stationKey)) {
            return ApiSongsService.CurrentAllStations.get(stationKey);
        }

        return null;
    }

    // Update the fragment layout according to user's selection, and start the new stream.
    private void handleOnClick(KinkSelectedStation station) {
        // Switching to new station
        final String DEFAULT_STREAM_URL = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK.mp3?mobile=1&lsid=%s";
        // The "%s" in each URL is left unfilled here; the URL is passed on as is.
        String streamUrl;
        String newStreamTitle = "KINK Live";

        switch (station) {
            case KINK_LIVE:
                // Skip current selected station and render the others: 80's, 90's and Distortion
                _dataset = Arrays.asList(KinkSelectedStation.KINK_EIGHTIES, KinkSelectedStation.KINK_NINETIES, KinkSelectedStation.KINK_DISTORTION);
                streamUrl = DEFAULT_STREAM_URL;

                break;
            case KINK_EIGHTIES:
                // Skip current selected station and render the others: LIVE, 90's and Distortion
                _dataset = Arrays.asList(KinkSelectedStation.KINK_LIVE, KinkSelectedStation.KINK_NINETIES, KinkSelectedStation.KINK_DISTORTION);

                streamUrl = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNA.mp3?mobile=1&lsid=%s";
                newStreamTitle = "KINK 80's";
                break;
            case KINK_NINETIES:
                // Skip current selected station and render the others: LIVE, 80's and Distortion
                _dataset = Arrays.asList(KinkSelectedStation.KINK_LIVE, KinkSelectedStation.KINK_EIGHTIES, KinkSelectedStation.KINK_DISTORTION);

                streamUrl = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90S.mp3?mobile=1&lsid=%s";
                newStreamTitle = "KINK 90's";
                break;
            case KINK_DISTORTION:
                // Skip current selected station and render the others: LIVE, 80's and 90's
                _dataset = Arrays.asList(KinkSelectedStation.KINK_LIVE, KinkSelectedStation.KINK_EIGHTIES, KinkSelectedStation.KINK_NINETIES);

                streamUrl = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTION.mp3?mobile=1&lsid=%s";
                newStreamTitle = "KINK Distortion";
                break;
            default:
                // fallback to default stream
                streamUrl = DEFAULT_STREAM_URL;
        }

        // Set before playback starts so code reading the selected station sees the new one.
        Constants.SelectedStation = station;

        NowPlayingHelper.playChannel(_activity, streamUrl, newStreamTitle);

        // Full refresh, because every row changed to the new remaining stations.
        notifyDataSetChanged();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Always 3 after any click, since each branch sets three stations.
        return _dataset.size();
    }

    public static synchronized void addPlayableEventListener(EventSongSelected eventSongSelected)  {
        _playableSelectedListeners.add(eventSongSelected);
    }

    private static void firePlayableSelected(NetworkImageView networkImageView)  {
        try {
            // A ConcurrentModificationException ends the loop silently, skipping the remaining
            // listeners.
            for (EventSongSelected eventListener : _playableSelectedListeners) {
                eventListener.songSelected(null, networkImageView);
            }
        } catch(java.util.ConcurrentModificationException e) {
        }
    }
}
