/*
 * Binds a list of played songs to a RecyclerView, optionally preceded by one live-video cell when
 * the remote config flag "video_live" is true. getItemViewType, getItemCount and onBindViewHolder
 * each read that flag on their own and shift data positions by one, so all three must agree on it.
 * The layout resource id doubles as the view type, which onCreateViewHolder inflates directly.
 * Tapping the live cell opens VideoStreamActivity, while tapping a song cell notifies every
 * listener in a static list shared by all adapter instances. isListDifferentFromAdapter lets
 * callers decide whether the shown list needs replacing.
 */
package app.kink.nl.kink.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Activities.VideoStreamActivity;
import app.kink.nl.kink.Events.EventSongSelected;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.PlayedSong;
import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;

public class NowPlayingAdapter extends RecyclerView.Adapter<NowPlayingAdapter.ViewHolder> {
    private final FragmentActivity _activity;
    private final List<PlayedSong> _dataset;
    /**
     * Taken from the last inflated cell, so it is set once RecyclerView has created a holder,
     * which always happens before the first bind.
     */
    private Context _context;
    /**
     * Static, so registered listeners outlive any one adapter and receive taps from every
     * instance; callers pair add with remove to drop them.
     */
    private static final ArrayList<EventSongSelected> _songSelectedListeners = new ArrayList<>();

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
    public NowPlayingAdapter(List<PlayedSong> myDataset, FragmentActivity activity) {
        _dataset = myDataset;
        _activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type; with the flag on, position 0 gives cell_stream
        // and position 1 gives cell_track.
        if(position == 0 && FirebaseRemoteConfig.getInstance().getBoolean("video_live")) {
            return R.layout.cell_stream;
        } else {
            return R.layout.cell_track;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View cell = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        _context = cell.getContext();
        return new ViewHolder(cell);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean isStreamEnabled = FirebaseRemoteConfig.getInstance().getBoolean("video_live");
        // With the flag on and 5 songs, getItemCount returns 6 and position 3 binds song index 2.
        int offset = isStreamEnabled ? 1 : 0;

        if(position == 0 && isStreamEnabled) {
            TextView headerText = holder._view.findViewById(R.id.headerText);
            TextView subtitleText = holder._view.findViewById(R.id.subtitleText);

            if(headerText != null && subtitleText != null) {
                headerText.setText(R.string.misc_live_title);
                subtitleText.setText(R.string.misc_live_subtitle);

                // When the formatted current year matches a fixed value, the header and subtitle
                // are replaced by alternate strings.
                final String currentYear = DateFormat.format("yyyy", new Date()).toString();
                if(currentYear.equals("2021")) {
                    headerText.setText(R.string.misc_live_title_zorg);
                    subtitleText.setText(R.string.misc_live_subtitle_zorg);
                }

                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(v.getRootView().getContext(), VideoStreamActivity.class);
                    // Started through the stored activity rather than the view's context.
                    _activity.startActivity(intent, null);
                });
            }

            return;
        }

        int dataPosition = position - offset;
        ConstraintLayout cellBackground = holder._view.findViewById(R.id.cellBackground);
        ImageView noAlbumArtImageView = holder._view.findViewById(R.id.noAlbumArtImageView);
        NetworkImageView thumbImageView = holder._view.findViewById(R.id.thumbImageView);
        TextView artistText = holder._view.findViewById(R.id.artistText);
        TextView titleText = holder._view.findViewById(R.id.titleText);
        TextView timeText = holder._view.findViewById(R.id.timeText);

        if (thumbImageView != null && artistText != null && titleText != null && cellBackground != null && timeText != null) {
            artistText.setText(_dataset.get(dataPosition).artist);
            titleText.setText(_dataset.get(dataPosition).title);

            // A null date clears the time text a recycled view may still show.
            if(_dataset.get(dataPosition).date != null) {
                timeText.setText(DateFormat.format("HH:mm", _dataset.get(dataPosition).date).toString());
            } else {
                timeText.setText("");
            }

            // Stripes count from the first song, not the adapter position, so the live cell does
            // not shift the light and dark pattern.
            if (dataPosition % 2 == 0) {
                cellBackground.setBackgroundResource(R.drawable.button_light_list);
            } else {
                cellBackground.setBackgroundResource(R.drawable.button_dark_list);
            }

            // An empty URL is treated like a missing one and shows the placeholder image instead.
            if (_dataset.get(dataPosition).thumbnailUrl != null && !_dataset.get(dataPosition).thumbnailUrl.isEmpty()) {
                thumbImageView.setVisibility(View.VISIBLE);
                noAlbumArtImageView.setVisibility(View.GONE);

                NowPlayingHelper.setAlbumArtToImageView(_context, thumbImageView, _dataset.get(dataPosition).thumbnailUrl);
            } else {
                thumbImageView.setVisibility(View.GONE);
                noAlbumArtImageView.setVisibility(View.VISIBLE);

                // Runs on every bind of a cell without art, so scrolling back to such a row fades
                // the placeholder in again.
                Animation animation = AnimationUtils.loadAnimation(_context, android.R.anim.fade_in);
                animation.setDuration(300);
                animation.setStartOffset(100);
                noAlbumArtImageView.startAnimation(animation);
            }

            holder.itemView.setOnClickListener(v -> {
                // The lambda keeps the dataPosition from bind time; if the list has shrunk since,
                // a toast is shown instead of reading past its end.
                if (_dataset.size() > dataPosition) {
                    fireSongSelected(_dataset.get(dataPosition), thumbImageView);
                } else {
                    Toast.makeText(_context, "We kunnen dit nummer niet tonen", Toast.LENGTH_SHORT).show();
                }
            });

            // Fix marquee
            artistText.setSelected(true);
            titleText.setSelected(true);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Must use the same offset as onBindViewHolder, or the last song would be dropped or an
        // extra index read.
        int offset = FirebaseRemoteConfig.getInstance().getBoolean("video_live") ? 1 : 0;
        return _dataset.size() + offset;
    }

    /**
     * True when either list is null or empty, or when the artist or the title of the first entry
     * differs.
     */
    public boolean isListDifferentFromAdapter(List<PlayedSong> songs) {
        // Only the first entries are compared, so lists whose first artist and title match count
        // as equal even if later songs differ.
        return songs == null ||
                _dataset == null ||
                songs.size() <= 0 ||
                _dataset.size() <= 0 ||
                (!songs.get(0).artist.equals(_dataset.get(0).artist)
                        || !songs.get(0).title.equals(_dataset.get(0).title));
    }

    /**
     * ArrayList keeps duplicates, so adding a listener twice makes it fire twice; remove drops a
     * single occurrence.
     */
    public static synchronized void addSongEventListener(EventSongSelected eventSongSelected)  {
        _songSelectedListeners.add(eventSongSelected);
    }

    public static synchronized void removeSongEventListener(EventSongSelected eventSongSelected)  {
        _songSelectedListeners.remove(eventSongSelected);
    }

    /**
     * Each listener gets the tapped cell's thumbnail view with the song; a
     * ConcurrentModificationException during the loop ends it, so later listeners are not called
     * for that tap.
     */
    private static void fireSongSelected(PlayedSong playedSong, NetworkImageView networkImageView)  {
        try {
            for (EventSongSelected eventListener : _songSelectedListeners) {
                eventListener.songSelected(playedSong, networkImageView);
            }
        } catch(java.util.ConcurrentModificationException e) {
        }
    }
}
