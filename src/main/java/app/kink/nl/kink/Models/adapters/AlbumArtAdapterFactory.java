package app.kink.nl.kink.Models.adapters;

import app.kink.nl.kink.Models.NowPlayingAlbumArt;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Factory for creating a new AlbumArtAdapter instance.
 */
public
class AlbumArtAdapterFactory implements TypeAdapterFactory {
    /**
     * Gives the adapter for NowPlayingAlbumArt only, and null for every other type.
     */
    @Override
    public
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != NowPlayingAlbumArt.class)
            return null;
        try {
            return (TypeAdapter<T>)new AlbumArtAdapter(gson.getDelegateAdapter(this, TypeToken.get(NowPlayingAlbumArt.class)));
        }
        catch (Exception e) {
            // Returning null tells Gson this factory does not handle the type, so it moves on to
            // the next factory.
            e.printStackTrace();
            return null;
        }
    }
}
