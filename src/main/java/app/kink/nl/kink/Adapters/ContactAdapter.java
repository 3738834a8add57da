/*
 * Binds messages into chat-style cells: each message fills both the sent and received bubble, and
 * isResponse decides which one is visible, with an optional date row. A message carrying an audio,
 * video or photo address gets a visible attachment button and a clickable cell, and both pass the
 * message to listeners in one static list shared by all instances. Whoever adds a listener must
 * remove it again.
 */
package app.kink.nl.kink.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Events.EventMessageSelected;
import app.kink.nl.kink.Models.PreprMessageResponse;
import app.kink.nl.kink.databinding.CellContactBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

/**
 * Lists the sent messages and the studio's replies; tapping a message with a photo, audio or video
 * reports it to static listeners.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    /**
     * The caller's list, read on every bind and never changed here.
     */
    private final List<PreprMessageResponse> _dataset;
    /**
     * Static, so one registration hears taps from every ContactAdapter.
     */
    private static final ArrayList<EventMessageSelected> _messageSelectedListeners = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        CellContactBinding _binding;

        ViewHolder(CellContactBinding binding) {
            super(binding.getRoot());
            _binding = binding;
        }
    }

    public ContactAdapter(List<PreprMessageResponse> myDataset) {
        _dataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(CellContactBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PreprMessageResponse message = _dataset.get(position);
        CellContactBinding binding = holder._binding;

        // A reply from the studio shows as received, anything else as sent.
        binding.sendView.setVisibility(message.isResponse ? View.GONE : View.VISIBLE);
        binding.receivedView.setVisibility(message.isResponse ? View.VISIBLE : View.GONE);
        // Both texts are filled on every bind, so whichever bubble isResponse makes visible
        // already shows the current body.
        binding.sendText.setText(message.body);
        binding.receivedText.setText(message.body);

        // A message only stored on the phone has no date.
        if (message.created_on != null) {
            // A new formatter per bind, with month names from the device locale, e.g. "12 Jan.
            // 2021 - 14:30".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM. yyyy - H:mm", Locale.getDefault());
            binding.dateText.setText(simpleDateFormat.format(message.created_on));
            binding.dateView.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than emptied, so no blank date row remains.
            binding.dateView.setVisibility(View.GONE);
        }

        // Any one of the three addresses is enough; their contents are not checked here.
        boolean hasMedia = message.audio_url != null || message.video_url != null || message.photo_url != null;
        binding.attachmentButton.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
        // Null for a message without media, so assigning it also clears a listener left over from
        // the cell's previous message.
        View.OnClickListener openMedia = hasMedia ? v -> fireMessageSelected(message) : null;
        binding.attachmentButton.setOnClickListener(openMedia);
        holder.itemView.setOnClickListener(openMedia);
        // setOnClickListener turns a view clickable even when given null, so clickable is set
        // explicitly afterwards.
        holder.itemView.setClickable(hasMedia);
    }

    @Override
    public int getItemCount() {
        return _dataset.size();
    }

    public static synchronized void addMessageEventListener(EventMessageSelected eventMessageSelected) {
        _messageSelectedListeners.add(eventMessageSelected);
    }

    public static synchronized void removeMessageEventListener(EventMessageSelected eventMessageSelected) {
        _messageSelectedListeners.remove(eventMessageSelected);
    }

    /**
     * Calls the registered listeners in the order they were added.
     */
    private static void fireMessageSelected(PreprMessageResponse message) {
        try {
            for (EventMessageSelected eventListener : _messageSelectedListeners) {
                eventListener.messageSelected(message);
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }
}
