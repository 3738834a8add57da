package app.kink.nl.kink.Models.adapters;

import app.kink.nl.kink.Models.NowPlayingAlbumArt;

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

    private final TypeAdapter<NowPlayingAlbumArt> delegate;

    public
    AlbumArtAdapter(TypeAdapter<NowPlayingAlbumArt> delegate) {
        this.delegate = delegate;
    }

    @Override
    public
    void write(JsonWriter out, NowPlayingAlbumArt value) throws IOException {
        delegate.write(out, value);
    }

    /**
     * Accepts either a JSON object, null or an array in place of album art; an array yields an
     * empty NowPlayingAlbumArt.
     */
    @Override
    public
    NowPlayingAlbumArt read(JsonReader in) throws IOException {
        JsonToken nextToken = in.peek();

        switch (nextToken) {
            case BEGIN_OBJECT:
            case NULL:
                // Delegates to the adapter Gson has for this type after this adapter's factory.
                return delegate.read(in);
            case BEGIN_ARRAY:
                in.skipValue();
                return new NowPlayingAlbumArt();
            default:
                // Any other token aborts parsing of the whole document.
                throw new RuntimeException("Expected object, not " + in.peek());
        }
    }
}
