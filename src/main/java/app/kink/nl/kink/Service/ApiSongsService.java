/*
 * Fetches radio data over HTTP with Volley and hands the results to static listener lists: the
 * recently played songs and the day's programs for a station, the current track from one shared
 * now-playing document, and an iTunes search match for a song. Each get method builds a request,
 * adds it to the queue from VolleyHelper and returns at once. Parsing happens later in the
 * response callback, which ends by firing one of the listener lists. The last now-playing text is
 * shared state: getCurrentTrack writes it and getRecentlyPlayed reads it to drop the current song
 * from the history. A listener sees a result only if it is registered before that response
 * arrives.
 */
package app.kink.nl.kink.Service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.kink.nl.kink.Events.EventAlbumArtReceivedListener;
import app.kink.nl.kink.Events.EventAppleMusicUrlReceivedListener;
import app.kink.nl.kink.Events.EventIOExceptionListener;
import app.kink.nl.kink.Events.EventNowPlayingReceivedListener;
import app.kink.nl.kink.Events.EventProgramsReceivedListener;
import app.kink.nl.kink.Events.EventSongsReceivedListener;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.EnvironmentHelper;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Helpers.VolleyHelper;
import app.kink.nl.kink.Models.Data.DataContents;
import app.kink.nl.kink.Models.Data.DataITunes;
import app.kink.nl.kink.Models.Data.DataITunesResult;
import app.kink.nl.kink.Models.Data.DataObject;
import app.kink.nl.kink.Models.Data.DataRelationships;
import app.kink.nl.kink.Models.Data.DataRelationshipsContents;
import app.kink.nl.kink.Models.NowPlaying;
import app.kink.nl.kink.Models.NowPlayingNoAlbumArt;
import app.kink.nl.kink.Models.PlayedSong;
import app.kink.nl.kink.Models.PlayedSongShort;
import app.kink.nl.kink.Models.PlayedSongShortNoAlbumArt;
import app.kink.nl.kink.Models.Program;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

/**
 * Every member is static, so callers use the class without creating an instance, and all listeners
 * and now-playing state are shared across the process.
 */
public class ApiSongsService {

    /**
     * One list per event type; the add and remove methods change these under the class lock, while
     * the fire methods iterate them on whichever thread delivers the Volley response.
     */
    private final static ArrayList<EventSongsReceivedListener> _songsReceivedListeners = new ArrayList<>();
    private static final ArrayList<EventNowPlayingReceivedListener> _nowPlayingReceivedListeners = new ArrayList<>();
    private static final ArrayList<EventIOExceptionListener> _songsIOExceptionListeners = new ArrayList<>();
    private static final ArrayList<EventAlbumArtReceivedListener> _albumArtReceivedListeners = new ArrayList<>();
    private static final ArrayList<EventProgramsReceivedListener> _programsReceivedListeners = new ArrayList<>();
    private static final ArrayList<EventAppleMusicUrlReceivedListener> _appleMusicUrlReceivedListeners = new ArrayList<>();

    /**
     * Holds the station text of the last now-playing that was reported. It starts empty, so the
     * first non-null, non-empty text always counts as new; a forced notify can set it to null.
     */
    public static String CurrentNowPlaying = "";
    /**
     * Stays null until the first now-playing response that parses with the album-art model, and
     * the fallback parse never updates it.
     */
    public static Map<String, NowPlaying> CurrentAllStations;

    /**
     * Requests the played songs for the selected station and fires the songs event with them,
     * newest order reversed from the response. Failures go to the IO-exception listeners, with a
     * different message for network errors and for errors thrown while building the request.
     */
    public static void getRecentlyPlayed(final Context context) {
        try {
            // The default is written back into Constants, so later calls and other readers see it
            // as the chosen station.
            if (Constants.SelectedStation == null)
                Constants.SelectedStation = EnvironmentHelper.DEFAULT_STATION;

            String url = "";
            switch (Constants.SelectedStation) {
                case KINK_DISTORTION:
                    url = "https://api.radio.example/programming/kink-distortion?includes=songs";
                    break;
                case KINK_NINETIES:
                    url = "https://api.radio.example/programming/kink-nineties?includes=songs";
                    break;
                case KINK_EIGHTIES:
                    url = "https://api.radio.example/programming/kink-dna?includes=songs";
                    break;
                case KINK_LIVE:
                    url = "https://api.radio.example/programming/kink?includes=songs";
                    break;
                case K_ROCK_LIVE:
                    url = "https://api.radio.example/programming/krock?includes=songs";
                    break;
                default:
                    // An unmatched station ends the call without firing any event, so listeners
                    // wait with no reply.
                    return;
            }

            StringRequest request = new StringRequest(Request.Method.GET, url,
                (String response) -> {
                    // The response is JSON:API-like, with the songs in the included list rather
                    // than in data.
                    DataObject dataObject = DataObject.fromJson(response);
                    List<PlayedSong> songs = new ArrayList<>();

                    // If parsing yields nothing, the loop is skipped and an empty list is still
                    // fired as a normal result.
                    if(dataObject != null && dataObject.included != null) {
                        for(DataContents data : dataObject.included) {
                            // Only entries of the played-song type are turned into songs; other
                            // included types are ignored.
                            if(data.type.equals("played-song")) {
                                try {
                                    // Only add song if it's not deleted
                                    Object deleted = data.attributes.get("deleted");
                                    // A song is kept only when the deleted attribute exists and is
                                    // false; an entry with no deleted attribute is skipped as
                                    // well.
                                    if(deleted != null && !(boolean)deleted) {

                                        PlayedSong song = new PlayedSong();

                                        song.title = (String) data.attributes.get("title");
                                        song.artist = (String) data.attributes.get("artist");
                                        song.thumbnailUrl = (String)data.attributes.get("album_art_thumb");
                                        song.fullImageUrl = (String)data.attributes.get("album_art");

                                        // Uppercasing here throws on a missing title or artist,
                                        // which the NullPointerException handler below turns into
                                        // skipping that one entry.
                                        song.title = song.title.toUpperCase();
                                        song.artist = song.artist.toUpperCase();

                                        String dateString = (String) data.attributes.get("start_datetime");
                                        // The zzz pattern parses a zone name or offset at the end;
                                        // a new formatter is built per entry.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.getDefault());

                                        // A missing or unparsable start time leaves the song's
                                        // date unset but the song is still added.
                                        if(dateString != null) {
                                            try {
                                                song.date = format.parse(dateString);
                                            } catch (ParseException ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        songs.add(song);
                                    }
                                } catch(NullPointerException nullPointerEx)
                                {
                                    // Only the failing entry is lost; the loop continues with the
                                    // next included object.
                                    nullPointerEx.printStackTrace();
                                }
                            }
                        }
                    }

                    // Reversing flips the response order so that index 0 is the entry the response
                    // listed last, which is then compared against the current track.
                    Collections.reverse(songs);
                    // CurrentNowPlaying uses the same "artist - title" form, so with
                    // CurrentNowPlaying "Foo - Bar" and a first song of artist FOO, title BAR the
                    // key "FOO - BAR" matches case-insensitively and that song is removed. A null
                    // CurrentNowPlaying never matches.
                    if(songs.size() > 0 && (songs.get(0).artist + " - " + songs.get(0).title).equalsIgnoreCase(CurrentNowPlaying)) {
                        Log.v("ApiProgrammingService", "Removed first element, since it is the same as the item that is currently playing");
                        songs.remove(0);
                    }
                    // Fires on the callback thread; the list handed over is the one built here.
                    fireEvent(songs);
                }, (VolleyError error) -> {
                    // The raw error body is logged only when the server actually answered;
                    // timeouts and connection failures have no network response.
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        Log.e("Volley", "Response:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                    } else {
                        Log.e("Volley", "ApiProgrammingService crashed, could not parse data response.");
                    }
                    if(error != null)
                        Log.e("Volley", error.toString());

                    // Network failures report through the same IO-exception listeners that the
                    // programming request uses.
                    fireIOEvent("We konden geen nummers vinden. Controleer de internetverbinding.");
                });

            // Caching is turned off so every poll reaches the server instead of replaying a stored
            // response.
            request.setShouldCache(false);
            VolleyHelper.getVolleyQueue(context).add(request);
        }
        catch(Exception ex) {
            // Catches failures while building or queueing the request, not failures inside the
            // callbacks, which run later.
            ex.printStackTrace();
            fireIOEvent("We konden geen nummers vinden. Probeer het later nogmaals.");
        }
    }

    /**
     * Fetches the shared now-playing document for all stations, picks out the selected station and
     * fires the now-playing event only when its text changed, or always when forceNotify is true.
     * Errors are reported through the now-playing listeners' IO handler, not the IO-exception
     * list.
     */
    public static void getCurrentTrack(final Context context, final boolean forceNotify) {
        try {
            if (Constants.SelectedStation == null)
                Constants.SelectedStation = EnvironmentHelper.DEFAULT_STATION;

            String stationName;
            switch (Constants.SelectedStation) {
                case KINK_DISTORTION:
                    stationName = "kink-distortion";
                    break;
                case KINK_NINETIES:
                    stationName = "kink-nineties";
                    break;
                case KINK_EIGHTIES:
                    stationName = "kink-dna";
                    break;
                case KINK_LIVE:
                    stationName = "kink";
                    break;
                case K_ROCK_LIVE:
                    stationName = "krock";
                    break;
                default:
                    // Unlike getRecentlyPlayed, an unknown station reports an error to the
                    // now-playing listeners.
                    fireNowPlayingShortIOEvent("Er is nog geen station gekozen.");
                    return;
            }

            // The same document serves every station; stationName only selects entries from its
            // maps after parsing.
            StringRequest request = new StringRequest(Request.Method.GET, "https://api.radio.example/static/now-playing.json",
                    (String response) -> {
                        try {
                            NowPlaying np = new NowPlaying();
                            String songText = null;

                            // The typed model expects objects for these two fields, so an empty
                            // array would make the first parse throw and force the fallback; the
                            // rewrite keeps the album-art data path for those responses.
                            try {
                                // Empty arrays are rewritten to empty objects before parsing
                                PlayedSongShort nowPlayingRoot = PlayedSongShort.fromJson(response.replace("\"album_art\":[]", "\"album_art\":{}").replace("\"header_image\":[]", "\"header_image\":{}"));
                                songText = nowPlayingRoot.stations.get(stationName);

                                // np is replaced by the extended entry for the station; if that
                                // key is missing, np becomes null and is fired as null.
                                np = nowPlayingRoot.extended.get(stationName);

                                // The whole extended map is kept so other code can read every
                                // station's track without another request.
                                CurrentAllStations =  nowPlayingRoot.extended;
                            }
                            catch(Exception e)
                            {
                                // Any exception from the first parse, including a missing stations
                                // map, lands here and the response is parsed again without album
                                // art. A failure here is caught by the outer handler and reported
                                // as malformed.
                                PlayedSongShortNoAlbumArt nowPlayingRoot = PlayedSongShortNoAlbumArt.fromJson(response);
                                songText = nowPlayingRoot.stations.get(stationName);

                                // In this path np stays the fresh NowPlaying created above, filled
                                // with only title and artist, or left empty when the station has
                                // no extended entry.
                                if(nowPlayingRoot.extended != null)
                                {
                                    NowPlayingNoAlbumArt stationTrack = nowPlayingRoot.extended.get(stationName);
                                    if(stationTrack != null)
                                    {
                                        np.title = stationTrack.title;
                                        np.artist = stationTrack.artist;
                                    }
                                }
                            }

                            // Without forceNotify, a null text or one equal to the last reported
                            // text is only logged. With forceNotify, the event fires even for an
                            // unchanged or null text.
                            if ((songText == null || songText.equals(CurrentNowPlaying)) && !forceNotify)
                                Log.v("ApiProgrammingService", "No new now playing was found: " + songText);
                            else {
                                // Updating before firing means listeners that call back into this
                                // class already see the new text.
                                CurrentNowPlaying = songText;
                                Log.v("ApiProgrammingService", "Received now playing: " + songText);
                                // Also pushes title and artist to the audio player before
                                // listeners are told, as done in fireNowPlayingShortEvent.
                                fireNowPlayingShortEvent(np);
                            }
                        } catch (Exception e) {
                            // Reached when both parses fail or when the station lookup throws, for
                            // example on a null stations map in the fallback.
                            Log.w("ApiProgrammingService", "Now playing was malformed", e);
                            fireNowPlayingShortIOEvent("We konden geen nummers vinden. Probeer het later nogmaals.");
                        }
                    }, (VolleyError error) -> {
                        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            Log.e("ApiProgrammingService", "Response:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                        } else {
                            Log.e("ApiProgrammingService", "ApiProgrammingService crashed, could not parse data response.");
                        }
                        if (error != null)
                            Log.e("ApiProgrammingService", error.toString());

                        fireNowPlayingShortIOEvent("We konden geen nummers vinden. Controleer de internetverbinding.");
                    });

            request.setShouldCache(false);
            VolleyHelper.getVolleyQueue(context).add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            fireNowPlayingShortIOEvent("We konden geen nummers vinden. Probeer het later nogmaals.");
        }
    }

    /**
     * Looks up the iTunes store link for a song, first in a private SharedPreferences cache and
     * then through the iTunes search service. A cache hit fires only the Apple Music URL event; a
     * network answer fires the album-art event and, if a match was found, the URL event too.
     */
    public static void getItunesUrl(final Context context, final String artist, final String title) {

        // The cache key is "artist - title" exactly as given, so different casing or spacing makes
        // a separate entry.
        final String prefKey = artist + " - " + title;

        SharedPreferences pref = context.getSharedPreferences("kinkAppleMusicUrlLocationsV2", Context.MODE_PRIVATE);
        String url = pref.getString(prefKey, null);
        // On a hit the method returns without any request, so album-art listeners get nothing for
        // cached songs.
        if(url != null)
        {
            fireAppleMusicUrlReceivedEvent(url);
            return;
        }

        try {
            // The search term is the same "artist - title" text, URL-encoded as UTF-8.
            final String query = URLEncoder.encode(artist + " - " + title, "UTF-8").replace("%20", "+");
            final String fullUrl = "https://itunes.apple.com/search?entity=song&term=" + query;

            Log.d("ApiProgrammingService", fullUrl);

            StringRequest request = new StringRequest(Request.Method.GET, fullUrl,
                (String response) -> {
                    try {
                        DataITunes iTunesData = DataITunes.fromJson(response);

                        DataITunesResult result = null;
                        // Only the first search result is used; resultCount and the results list
                        // must both be non-empty.
                        if (iTunesData != null && iTunesData.resultCount > 0 && iTunesData.results.size() > 0) {
                            result = iTunesData.results.get(0);
                        }

                        // The link is stored before it is fired, so the next call for the same
                        // song is served from the cache.
                        if (result != null) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("kinkAppleMusicUrlLocationsV2", Context.MODE_PRIVATE).edit();
                            editor.putString(prefKey, result.trackViewUrl);
                            editor.apply();
                            fireAppleMusicUrlReceivedEvent(result.trackViewUrl);
                        }
                        // Fired even when no match was found, in which case listeners receive
                        // null.
                        fireAlbumArtReceivedEvent(result);
                    } catch (JsonSyntaxException ex) {
                        // A malformed answer is only logged, and neither event fires.
                        Log.e("Volley", "iTunes JSON was invalid");
                    }
                }, error -> {
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        Log.e("Volley", "Response album art:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                    } else {
                        Log.e("Volley", "ApiProgrammingService crashed, could not parse data response for album art request.");
                    }
                    if (error != null)
                        Log.e("Volley", error.toString());
                });

            // Caching is not turned off for this request, so Volley's default response cache
            // applies; network errors are only logged and fire no event.
            VolleyHelper.getVolleyQueue(context).add(request);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the programme schedule for a day number and fires the programs event with one
     * Program per scheduled slot. Titles and DJ names are uppercased and null ones become empty
     * strings; failures go to the IO-exception listeners.
     */
    public static void getProgramming(final Context context, int day) {
        try {
            String url = "https://api.radio.example/programming/kink?includes=djs&day=" + day;
            StringRequest request = new StringRequest(Request.Method.GET, url,
                (String response) -> {
                    DataObject dataObject = DataObject.fromJson(response);
                    List<Program> programList = new ArrayList<>();

                    // Anything but exactly one data entry counts as a failure.
                    if(dataObject == null || dataObject.data == null || dataObject.data.size() != 1) {
                        fireIOEvent("We konden geen programma's vinden. Probeer het later nogmaals.");
                        return;
                    }

                    // Only the single data entry's relationships hold the schedule; its entries
                    // refer to included objects by id.
                    DataRelationships relationships = dataObject.data.get(0).relationships;
                    List<DataRelationshipsContents> dayData;

                    // The first weekday present is used, checked Monday through Sunday; the day
                    // argument is not consulted here, only in the URL.
                    if(relationships.monday != null) dayData = relationships.monday.data;
                    else if(relationships.tuesday != null) dayData = relationships.tuesday.data;
                    else if(relationships.wednesday != null) dayData = relationships.wednesday.data;
                    else if(relationships.thursday != null) dayData = relationships.thursday.data;
                    else if(relationships.friday != null) dayData = relationships.friday.data;
                    else if(relationships.saturday != null) dayData = relationships.saturday.data;
                    else if(relationships.sunday != null) dayData = relationships.sunday.data;
                    else {
                        fireIOEvent("We konden geen programma's vinden. Probeer het later nogmaals.");
                        return;
                    }


                    if(dayData != null && dataObject.included != null) {
                        for(DataRelationshipsContents data : dayData) {

                            Program program = new Program();

                            if(data.meta != null) {

                                // An alternative title in the slot's meta replaces the programme's
                                // own title and description, which are then not read further down.
                                if (data.meta.get("alt_title") != null && !((String)data.meta.get("alt_title")).isEmpty()) {
                                    program.title = (String) data.meta.get("alt_title");
                                    program.description = (String) data.meta.get("alt_description");
                                }

                                // This alternative DJ name survives only if the programme has no
                                // djs relationship, because the loop below replaces djName
                                // whenever that relationship exists.
                                if (data.meta.get("alt_dj") != null && !((String)data.meta.get("alt_dj")).isEmpty()) {
                                    program.djName = (String) data.meta.get("alt_dj");
                                }
                            }

                            // Finds the programme object behind the slot by id among the included
                            // objects.
                            DataContents programmingData = getRelatedObjectById(dataObject.included, data.id);
                            // Entries whose id has no match among the included objects, or
                            // without meta (and so without times), are left out of the list.
                            if(programmingData != null && data.meta != null) {

                                StringBuilder djNames = new StringBuilder();

                                // DJ names are joined in relationship order with ", ". For DJs A,
                                // B and C where B is marked deleted, the result is "A, C"; if all
                                // are deleted or missing, djName becomes an empty string.
                                if(programmingData.relationships != null && programmingData.relationships.djs != null && programmingData.relationships.djs.data != null) {

                                    for (DataRelationshipsContents dataRelationship : programmingData.relationships.djs.data) {
                                        DataContents dj = getRelatedObjectById(dataObject.included, dataRelationship.id);
                                        if (dj == null)
                                            continue;

                                        String dj_name = (String)dj.attributes.get("name");
                                        Object isDeleted = dj.attributes.get("deleted");
                                        // A DJ whose deleted attribute is missing counts as not
                                        // deleted, the opposite of the song rule in
                                        // getRecentlyPlayed.
                                        if((isDeleted != null && (boolean) isDeleted) || dj_name == null)
                                            continue;

                                        if (djNames.length() > 0)
                                            djNames.append(", ");

                                        djNames.append(dj_name);
                                    }

                                    program.djName = djNames.toString();
                                }

                                // Falls back to the programme's own title and description only
                                // when no non-empty alternative title was set.
                                if(program.title == null)
                                {
                                    program.title = (String)programmingData.attributes.get("title");
                                    program.description = (String)programmingData.attributes.get("description");
                                }

                                // Null values become empty strings so listeners can use both
                                // fields without null checks.
                                program.djName = (program.djName != null) ? program.djName.toUpperCase() : "";
                                program.title = (program.title != null) ? program.title.toUpperCase() : "";

                                // Start and end times are taken as the strings in the slot's meta;
                                // no parsing happens here.
                                program.startTime = (String)data.meta.get("start_time");
                                program.endTime = (String)data.meta.get("end_time");

                                programList.add(program);
                            }
                        }
                    }
                    // Fires even when no slot qualified, handing over an empty list.
                    fireProgramsEvent(programList);
            }, (VolleyError error) -> {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    Log.e("Volley", "Response:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                } else {
                    Log.e("Volley", "ApiProgrammingService crashed, could not parse data response.");
                }
                if(error != null)
                    Log.e("Volley", error.toString());

                fireIOEvent("We konden geen programma's vinden. Controleer de internetverbinding.");
            });

            VolleyHelper.getVolleyQueue(context).add(request);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            fireIOEvent("We konden geen nummers vinden. Probeer het later nogmaals.");
        }
    }

    /**
     * Linear search returning the first included object whose id equals the given id, or null when
     * none matches or either argument is null.
     */
    private static DataContents getRelatedObjectById(List<DataContents> list, String id) {
        if(list == null || id == null)
            return null;

        for(int i = 0; i < list.size(); ++i)
            if(list.get(i).id.equals(id))
                return list.get(i);

        return null;
    }

    ////////////////
    // EVENTS
    ////////////////

    // 'songs' event
    public synchronized static void addEventListener(EventSongsReceivedListener listener)  {
        // The add and remove methods are synchronized on the class, but the fire methods are not,
        // so they do not wait for a registration in progress.
        _songsReceivedListeners.add(listener);
    }
    public synchronized static void removeEventListener(EventSongsReceivedListener listener)   {
        _songsReceivedListeners.remove(listener);
    }

    // 'now playing' event
    public synchronized static void addEventListener(EventNowPlayingReceivedListener listener)  {
        _nowPlayingReceivedListeners.add(listener);
    }
    public synchronized static void removeEventListener(EventNowPlayingReceivedListener listener)   {
        _nowPlayingReceivedListeners.remove(listener);
    }

    // 'ioException' events
    public synchronized static void addEventListener(EventIOExceptionListener listener)  {
        _songsIOExceptionListeners.add(listener);
    }
    public synchronized static void removeEventListener(EventIOExceptionListener listener)   {
        _songsIOExceptionListeners.remove(listener);
    }

    // 'album art' event
    public synchronized static void addEventListener(EventAlbumArtReceivedListener listener)  {
        _albumArtReceivedListeners.add(listener);
    }
    public synchronized static void removeEventListener(EventAlbumArtReceivedListener listener)   {
        _albumArtReceivedListeners.remove(listener);
    }

    // 'programs' event
    public synchronized static void addEventListener(EventProgramsReceivedListener listener)  {
        _programsReceivedListeners.add(listener);
    }
    public synchronized static void removeEventListener(EventProgramsReceivedListener listener)   {
        _programsReceivedListeners.remove(listener);
    }

    // 'apple music url' event
    public synchronized static void addAppleEventListener(EventAppleMusicUrlReceivedListener listener)  {
        _appleMusicUrlReceivedListeners.add(listener);
    }

    /**
     * Updates the audio player's shown title and artist before notifying listeners, so the player
     * changes even if no listener is registered.
     */
    private static void fireNowPlayingShortEvent(NowPlaying np) {
        AudioPlayerHelper.Instance().updateTitleAndArtist(NowPlayingHelper.getNowPlayingTitleWithStation(), NowPlayingHelper.getNowPlayingArtist(np, false));
        try {
            // If a listener list changes while it is being iterated, the exception is swallowed
            // and the remaining listeners are not called for this event; each fire method below
            // does the same.
            for (EventNowPlayingReceivedListener listener : _nowPlayingReceivedListeners)
                listener.handleNowPlayingReceivedEvent(np);
        }
        catch(ConcurrentModificationException ignored) { }
    }

    /**
     * Carries now-playing failures to the now-playing listeners through their IO handler, separate
     * from the IO-exception list.
     */
    private static void fireNowPlayingShortIOEvent(String message) {
        try {
            for (EventNowPlayingReceivedListener listener : _nowPlayingReceivedListeners)
                listener.handleIOExceptionEvent(message);
        }
        catch(ConcurrentModificationException ignored) { }
    }

    /**
     * Delivers the recently played list to every registered songs listener in registration order.
     */
    private static void fireEvent(List<PlayedSong> songs) {
        try {
            for (EventSongsReceivedListener listener : _songsReceivedListeners)
                listener.handleEventSongsReceivedEvent(songs);
        }
        catch(ConcurrentModificationException ignored) { }
    }

    /**
     * Shared by the recently played and programming requests, so listeners cannot tell from the
     * call which request failed, only from the message.
     */
    private static void fireIOEvent(String message) {
        try {
            for (EventIOExceptionListener listener : _songsIOExceptionListeners)
                listener.handleEventIOExceptionEvent(message);
        }
        catch(ConcurrentModificationException ignored) { }
    }

    /**
     * The argument is null when the search found no match.
     */
    private static void fireAlbumArtReceivedEvent(DataITunesResult dataITunesResult) {
        try {
            for (EventAlbumArtReceivedListener listener : _albumArtReceivedListeners)
                listener.handleEventAlbumArtReceivedEvent(dataITunesResult);
        }
        catch(ConcurrentModificationException ignored) { }
    }

    /**
     * Delivers the parsed program list, possibly empty, to each programs listener.
     */
    private static void fireProgramsEvent(List<Program> programs) {
        try {
            for (EventProgramsReceivedListener listener : _programsReceivedListeners)
                listener.handleEventProgramsReceivedEvent(programs);
        }
        catch(ConcurrentModificationException ignored) { }
    }

    /**
     * Called both for cached links and for links just returned by the search.
     */
    private static void fireAppleMusicUrlReceivedEvent(String appleMusicApiUrl) {
        try {
            for (EventAppleMusicUrlReceivedListener listener : _appleMusicUrlReceivedListeners) {
                listener.handleAppleMusicUrlReceivedEvent(appleMusicApiUrl);
            }
        }
        catch(ConcurrentModificationException ignored) { }
    }
}
