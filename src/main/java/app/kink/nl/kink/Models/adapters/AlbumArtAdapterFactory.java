package app.kink.nl.kink.Models.adapters;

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
     * The requested type is not checked, so this adapter is returned for every type Gson asks this
     * factory about.
     */
    @Override
    public
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            return (TypeAdapter<T>)new AlbumArtAdapter(gson);
        }
        catch (Exception e) {
            // Returning null tells Gson this factory does not handle the type, so it moves on to
            // the next factory.
            e.printStackTrace();
            return null;
        }
    }
}
