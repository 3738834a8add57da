package app.kink.nl.kink.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Events.EventPlaylistSelected;
import app.kink.nl.kink.Models.SpotifyPlaylistObject;
import app.kink.nl.kink.R;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Lists playlist names and reports the tapped playlist id to static listeners.
 */
public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistsAdapter.ViewHolder> {

    /**
     * Static and shared across instances; removeAllPlaylistListeners is the only way to clear it.
     */
    private static final ArrayList<EventPlaylistSelected> _playlistSelectedListeners = new ArrayList<EventPlaylistSelected>();

    private SpotifyPlaylistObject _playlists;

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
    public PlaylistsAdapter(SpotifyPlaylistObject playlists) {
        // A null argument leaves _playlists null, and the list then shows no rows.
        if(playlists != null) {
            _playlists = playlists;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PlaylistsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        View cell = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_playlist, parent, false);

        return new PlaylistsAdapter.ViewHolder(cell);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PlaylistsAdapter.ViewHolder holder, int position) {
        LinearLayout cellBackground = holder._view.findViewById(R.id.cellBackground);
        TextView playlistName = holder._view.findViewById(R.id.playlistName);

        // Guards against a position beyond the list; unbound cells keep their recycled contents.
        if(_playlists != null && _playlists.items.size() > position) {
            playlistName.setText(_playlists.items.get(position).name);

            if(position % 2 == 0) {
                cellBackground.setBackgroundResource(R.color.kinkListLighterBackground);
            } else {
                cellBackground.setBackgroundResource(R.color.kinkListDarkerBackground);
            }

            // Uses the position captured at bind time, so the list must not shrink before the
            // click.
            holder.itemView.setOnClickListener(v -> {
                firePlaylistSelected(_playlists.items.get(position).id);
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return _playlists != null ? _playlists.items.size() : 0;
    }

    public static synchronized void addPlaylistEventListener(EventPlaylistSelected eventPlaylistSelected)  {
        _playlistSelectedListeners.add(eventPlaylistSelected);
    }

    public static synchronized void removeAllPlaylistListeners() {
        _playlistSelectedListeners.clear();
    }

    private static void firePlaylistSelected(String playlistId)  {
        try {
            // A ConcurrentModificationException stops notification silently, skipping the
            // remaining listeners.
            for (EventPlaylistSelected eventListener : _playlistSelectedListeners) {
                eventListener.playlistSelected(playlistId);
            }
        } catch(java.util.ConcurrentModificationException e) {
        }
    }
}
