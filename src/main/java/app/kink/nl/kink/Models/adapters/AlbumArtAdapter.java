package app.kink.nl.kink.Models.adapters;

import app.kink.nl.kink.Models.NowPlayingAlbumArt;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapter for the NowPlayingAlbumArt type.
 */
public
class AlbumArtAdapter extends TypeAdapter<NowPlayingAlbumArt> {

    private final Gson gson;

    public
    AlbumArtAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public
    void write(JsonWriter out, NowPlayingAlbumArt value) throws IOException {
        throw new RuntimeException("Not implemented");

    }

    /**
     * Accepts either a JSON object or an array in place of album art; an array yields an empty
     * NowPlayingAlbumArt.
     */
    @Override
    public
    NowPlayingAlbumArt read(JsonReader in) throws IOException {
        JsonToken nextToken = in.peek();

        switch (nextToken) {
            case BEGIN_OBJECT:
                // Delegates to the Gson instance given in the constructor; if that instance is the
                // one that registered this factory, this call comes back into this adapter.
                return gson.fromJson(in, NowPlayingAlbumArt.class);
            case BEGIN_ARRAY:
                return new NowPlayingAlbumArt();
            default:
                // Any other token, including null, aborts parsing of the whole document.
                throw new RuntimeException("Expected object, not " + in.peek());
        }
    }
}
