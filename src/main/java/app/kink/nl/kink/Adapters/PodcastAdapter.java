package app.kink.nl.kink.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Events.EventPodcastSelected;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

/**
 * Lists podcast episodes and reports the tapped one to static listeners.
 */
public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.ViewHolder> {
    private final List<Podcast> _dataset;
    private Context _context;
    /**
     * Static, so registrations persist and are shared across every adapter instance.
     */
    private static final ArrayList<EventPodcastSelected> _podcastSelectedListeners = new ArrayList<>();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        View _view;
        NetworkImageView _thumbImageView;

        ViewHolder(View v) {
            super(v);
            _view = v;
            // Looked up once per holder since every bind needs it.
            _thumbImageView = _view.findViewById(R.id.thumbImageView);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PodcastAdapter(List<Podcast> myDataset) {
        _dataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View cell = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_image_podcast, parent, false);

        // Stored for image loading and toasts in bind and click handlers.
        _context = cell.getContext();
        return new ViewHolder(cell);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelativeLayout cellBackground = holder._view.findViewById(R.id.cellBackground);
        RelativeLayout thumbView = holder._view.findViewById(R.id.thumbView);
        TextView categoryText = holder._view.findViewById(R.id.categoryText);
        TextView titleText = holder._view.findViewById(R.id.titleText);
        TextView episodeText = holder._view.findViewById(R.id.episodeText);
        TextView dateText = holder._view.findViewById(R.id.dateText);

        // Skips binding entirely if the layout lacks any expected view.
        if (holder._thumbImageView == null || thumbView == null || categoryText == null || titleText == null
        || episodeText == null || dateText == null || cellBackground == null) {
            return;
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if(_dataset.get(position).dominantColor != null && _dataset.get(position).dominantColor.length() > 0) {
            thumbView.setBackgroundColor(Color.parseColor(_dataset.get(position).dominantColor));
        }

        if(_dataset.get(position).thumbnailUrl != null && _dataset.get(position).thumbnailUrl.length() > 0) {
            NowPlayingHelper.setAlbumArtToImageView(_context, holder._thumbImageView, _dataset.get(position).thumbnailUrl);
        } else {
            // Clears art left over from a recycled cell.
            holder._thumbImageView.setImageBitmap(null);
        }

        // Even rows are darker here, the reverse of PlaylistsAdapter.
        if (position % 2 == 0) {
            cellBackground.setBackgroundResource(R.color.kinkListDarkerBackground);
        } else {
            cellBackground.setBackgroundResource(R.color.kinkListLighterBackground);
        }

        categoryText.setText(_dataset.get(position).series);
        titleText.setText(_dataset.get(position).title);
        episodeText.setText(_dataset.get(position).seasonAndEpisode);
        // Formats in the device locale; e.g. "3 Mar. 2020 - 9:05". A null date clears the recycled
        // text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM. yyyy - H:mm", Locale.getDefault());

        if(_dataset.get(position).date != null) {
            dateText.setText(simpleDateFormat.format(_dataset.get(position).date));
        } else {
            dateText.setText("");
        }

        holder.itemView.setOnClickListener(v -> {
            // The list may have shrunk since binding, so the captured position is rechecked.
            if (_dataset.size() > position) {
                firePodcastSelected(_dataset.get(position));
            } else {
                Toast.makeText(_context, R.string.error_open_podcast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return _dataset.size();
    }

    /**
     * True when either list is null or empty, or when the series or the title of the first entry
     * differs.
     */
    public boolean isListDifferentFromAdapter(List<Podcast> podcasts) {
        return podcasts == null ||
                _dataset == null ||
                podcasts.size() <= 0 ||
                _dataset.size() <= 0 ||
                (!podcasts.get(0).series.equals(_dataset.get(0).series)
                        || !podcasts.get(0).title.equals(_dataset.get(0).title));
    }

    public static synchronized void addPodcastEventListener(EventPodcastSelected eventPodcastSelected)  {
        _podcastSelectedListeners.add(eventPodcastSelected);
    }

    public static synchronized void removePodcastEventListener(EventPodcastSelected eventPodcastSelected)  {
        _podcastSelectedListeners.remove(eventPodcastSelected);
    }

    private static void firePodcastSelected(Podcast podcast)  {
        try {
            // A ConcurrentModificationException silently skips the remaining listeners.
            for (EventPodcastSelected eventListener : _podcastSelectedListeners) {
                eventListener.podcastSelected(podcast);
            }
        } catch(java.util.ConcurrentModificationException e) {
        }
    }
}
