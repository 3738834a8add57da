/*
 * Talks to the Spotify Web API through Volley, keeping all its state in static fields. Each public
 * request method first queues a callback in _authenticatedListeners and then calls getToken.
 * getToken either builds bearer headers from the cached token or fetches a new token, and then
 * hands the headers to every queued callback. Each callback clears that queue, builds its own
 * request with those headers and adds it to the Volley queue. Parsed results go to the track,
 * playlist or done listeners, and every failure goes to the IO exception listeners as a string.
 * Callers register those listeners beforehand and remove them through the public removeAll
 * methods, since nothing here clears them.
 */
package app.kink.nl.kink.Service;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import app.kink.nl.kink.Events.EventAuthenticatedListener;
import app.kink.nl.kink.Events.EventIOExceptionListener;
import app.kink.nl.kink.Events.EventPlaylistsReceivedListener;
import app.kink.nl.kink.Events.EventSpotifyDoneListener;
import app.kink.nl.kink.Events.EventSpotifyTrackListener;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.VolleyHelper;
import app.kink.nl.kink.Models.SpotifyOauth;
import app.kink.nl.kink.Models.SpotifyPlaylist;
import app.kink.nl.kink.Models.SpotifyPlaylistObject;
import app.kink.nl.kink.Models.SpotifyTracksObject;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiSpotifyService {
    /**
     * Cached bearer token shared by all calls; it is set together with _expirationDate when a
     * token response arrives.
     */
    private static String _accessToken;
    /**
     * Local time after which the cached token is no longer reused, computed as response time plus
     * expires_in seconds.
     */
    private static Date _expirationDate;

    /**
     * Callbacks waiting for auth headers; the first one run by fireEvent(Map) empties the list, so
     * it normally holds only requests issued since the last token hand-out.
     */
    private static final ArrayList<EventAuthenticatedListener> _authenticatedListeners = new ArrayList<>();
    /**
     * Result listeners stay registered across requests, so every listener in the matching list
     * receives each request's result.
     */
    private static final ArrayList<EventSpotifyTrackListener> _trackReceivedListeners = new ArrayList<>();
    private static final ArrayList<EventPlaylistsReceivedListener> _playlistsReceivedListeners = new ArrayList<>();
    private static final ArrayList<EventSpotifyDoneListener> _doneListeners = new ArrayList<>();
    /**
     * Receives a message string for any failure: token fetch, request build, HTTP error or
     * response parsing.
     */
    private static final ArrayList<EventIOExceptionListener> _IOExceptionListeners = new ArrayList<>();

    /**
     * Runs for every public request; with a valid cached token the queued callbacks run
     * synchronously inside this call, otherwise they run once the token response is delivered.
     */
    private static void getToken(Context context) {
        // _expirationDate is assigned before _accessToken in the response handler, so a non-null
        // token means the date is set; an expiry equal to or before now is not "after" and falls
        // through to a fresh token request.
        if (_accessToken != null && _expirationDate.after(new Date())) {
            // The access token is still valid
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + _accessToken);
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");

            // One headers map is passed to all queued callbacks, and each of their requests
            // returns it unchanged from getHeaders.
            fireEvent(headers);

            return;
        }

        try {
            // POSTs a form body to the accounts endpoint; the credentials travel in the Basic
            // header built in getHeaders below.
            StringRequest tokenRequest = new StringRequest(Request.Method.POST, "https://accounts.spotify.com/api/token", response -> {
                SpotifyOauth oauth = SpotifyOauth.fromJson(response);

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + oauth.access_token);
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");

                final Calendar c = Calendar.getInstance();
                // Example: a response with expires_in 3600 handled at time T gives an expiry of T
                // plus one hour, and calls before then reuse the token.
                c.add(Calendar.SECOND, oauth.expires_in);
                _expirationDate = c.getTime();
                _accessToken = oauth.access_token;

                // Fired only after the cache is updated, so a callback that starts another request
                // takes the cached path.
                fireEvent(headers);
            }, error -> {
                Log.e("Volley", error.toString());
                // The failure is reported to the waiting calls, so none of them stays queued.
                removeAllAuthenticatedEventListeners();
                fireIOExceptionEvent(error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Client id and secret are joined with a colon and Base64 encoded; NO_WRAP
                    // keeps the header value on one line with no trailing newline.
                    String creds = String.format("%s:%s","YOUR_CLIENT_ID","YOUR_CLIENT_SECRET");
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", auth);
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    // Sends Constants.SPOTIFY_ACCESS_TOKEN as the authorization code; under OAuth
                    // 2.0 the redirect_uri has to match the one used when that code was issued.
                    return String.format("grant_type=authorization_code&code=%s&redirect_uri=spotify-android-quick-start://spotify-login-callback",
                            Constants.SPOTIFY_ACCESS_TOKEN).getBytes();
                }
            };

            VolleyHelper.getVolleyQueue(context).add(tokenRequest);
        }
        catch (Exception ex) {
            // Exceptions while building or enqueuing the token request take the same path as a
            // Volley error: the queue is cleared and the failure reported.
            ex.printStackTrace();
            removeAllAuthenticatedEventListeners();
            fireIOExceptionEvent(ex.toString());
        }
    }

    /**
     * Searches Spotify for one track matching a free-text query and passes the parsed result to
     * every track listener.
     */
    public static void getTrack(Context context, String artistTitle) {
        // A null query returns before anything is queued, so no listener of any kind is called.
        if (artistTitle == null) {
            return;
        }

        addAuthenticatedEventListener(headers -> {
            // Every pending authenticated listener is cleared before this one's request is built.
            // When calls overlap, fireEvent still runs each listener that was pending when it
            // started.
            removeAllAuthenticatedEventListeners();

            try {
                // URLEncoder uses form encoding, so "Artist - Title" becomes "Artist+-+Title";
                // limit=1 keeps only the top hit and market=NL restricts results to that market.
                String url = String.format("https://api.spotify.com/v1/search?q=%s&type=track&market=NL&limit=1",  URLEncoder.encode(artistTitle, "UTF-8"));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                        response -> {
                            try {
                                // A parsing failure lands in the catch below and reaches the IO
                                // exception listeners with a fixed message, not the exception
                                // text.
                                SpotifyTracksObject spotifyTracksObject = SpotifyTracksObject.fromJson(response.toString());
                                fireEvent(spotifyTracksObject);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                fireIOExceptionEvent("Kon geen nummers ophalen");
                            }
                        },
                        error -> {
                            // When Spotify sent a response body it is logged and listeners get
                            // error.toString(); errors without a networkResponse, such as timeouts
                            // or no connection, get the fixed message.
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                Log.e("Volley", "Response:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                                fireIOExceptionEvent(error.toString());
                            }
                            else {
                                Log.e("Volley", "An unknown error occurred while retrieving tracks");
                                fireIOExceptionEvent("Kon geen nummers ophalen");
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Returns the bearer headers captured from the authenticated event, which
                        // replace Volley's default headers.
                        return headers;
                    }
                };

                VolleyHelper.getVolleyQueue(context).add(request);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                fireIOExceptionEvent(ex.toString());
            }
        });

        // Called only after the callback is queued, because the cached-token path fires
        // synchronously and would miss a callback added later.
        getToken(context);
    }

    /**
     * Fetches the playlists of the user the token belongs to and hands the parsed object to every
     * playlist listener.
     */
    public static void getPlaylists(Context context) {
        addAuthenticatedEventListener(headers -> {
            removeAllAuthenticatedEventListeners();

            try {
                String url = "https://api.spotify.com/v1/me/playlists";

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                        response -> {
                            SpotifyPlaylistObject spotifyPlaylistObject = SpotifyPlaylistObject.fromJson(response.toString());
                            fireEvent(spotifyPlaylistObject);
                        },
                        error -> {
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                Log.e("Volley", "Response:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                                Log.e("Volley", error.toString());
                                fireIOExceptionEvent(error.toString());
                            }
                            else {
                                Log.e("Volley", "An unknown error occurred while retrieving playlists");
                                fireIOExceptionEvent("Couldn't retrieve playlists");
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headers;
                    }
                };

                VolleyHelper.getVolleyQueue(context).add(request);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                fireIOExceptionEvent(ex.toString());
            }
        });

        getToken(context);
    }

    /**
     * Inserts one track into a playlist and fires the done listeners on success; the response body
     * is not read.
     */
    public static void addTrackToPlaylist(Context context, String playlistId, String trackUri) {
        addAuthenticatedEventListener(headers -> {
            removeAllAuthenticatedEventListeners();

            try {
                // position=0 puts the track at the top of the playlist; form encoding turns the
                // colons of a URI like spotify:track:<id> into %3A.
                String url = String.format("https://api.spotify.com/v1/playlists/%s/tracks?position=0&uris=%s", playlistId, URLEncoder.encode(trackUri, "UTF-8"));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(),
                        response -> fireDoneEvent(),
                        error -> {
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                Log.e("Volley", "Response:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                                Log.e("Volley", error.toString());
                                fireIOExceptionEvent(error.toString());
                            }
                            else {
                                Log.e("Volley", "An unknown error occurred while adding track to playlists");
                                fireIOExceptionEvent("Couldn't add track to playlist");
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headers;
                    }
                };

                VolleyHelper.getVolleyQueue(context).add(request);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                fireIOExceptionEvent(ex.toString());
            }
        });

        getToken(context);
    }

    /**
     * Creates a private playlist for userId, then chains into addTrackToPlaylist; the done
     * listeners fire only after that second request succeeds, and each step reports its own
     * failures.
     */
    public static void createPlaylistAndAddTrack(Context context, String userId, String trackUri) {
        addAuthenticatedEventListener(headers -> {
            removeAllAuthenticatedEventListeners();

            try {
                String url = String.format("https://api.spotify.com/v1/users/%s/playlists", userId);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(),
                        response -> {
                            SpotifyPlaylist playlist = SpotifyPlaylist.fromJson(response.toString());
                            // Starts a new authenticated cycle; while the token is still cached,
                            // the add request is queued straight from this response handler.
                            addTrackToPlaylist(context, playlist.id, trackUri);
                        },
                        error -> {
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                Log.e("Volley", "Response:\n" + new String(error.networkResponse.data, StandardCharsets.UTF_8));
                                Log.e("Volley", error.toString());
                                fireIOExceptionEvent(error.toString());
                            }
                            else {
                                Log.e("Volley", "An unknown error occurred while adding track to new playlists");
                                fireIOExceptionEvent("Couldn't add track to new playlist");
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headers;
                    }

                    @Override
                    public byte[] getBody() {
                        String name = "Gehoord op KINK";
                        String description = "Alle nummers die je gehoord hebt op KINK in een overzichtelijke playlist. Voeg snel nummers toe met de KINK app.";
                        // The name and description contain no quotes or backslashes, so formatting
                        // them straight into the string yields valid JSON; public false makes the
                        // playlist private.
                        return String.format("{\"name\": \"%s\", \"description\": \"%s\", \"public\": false}",
                                name, description).getBytes();
                    }
                };

                VolleyHelper.getVolleyQueue(context).add(request);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                fireIOExceptionEvent(ex.toString());
            }
        });

        getToken(context);
    }

    /**
     * Synchronized on the class, like the other add and removeAll methods, so list changes from
     * different threads don't interleave; the fire methods don't take this lock.
     */
    private static synchronized void addAuthenticatedEventListener(EventAuthenticatedListener listener) {
        _authenticatedListeners.add(listener);
    }

    private static synchronized void removeAllAuthenticatedEventListeners() {
        _authenticatedListeners.clear();
    }

    public static synchronized void addTrackReceivedListener(EventSpotifyTrackListener listener) {
        _trackReceivedListeners.add(listener);
    }

    public static synchronized void removeAllTrackReceivedListeners() {
        _trackReceivedListeners.clear();
    }

    public static synchronized void addPlaylistsReceivedListener(EventPlaylistsReceivedListener listener) {
        _playlistsReceivedListeners.add(listener);
    }

    public static synchronized void removeAllPlaylistsReceivedListeners() {
        _playlistsReceivedListeners.clear();
    }

    public static synchronized void addDoneListener(EventSpotifyDoneListener listener) {
        _doneListeners.add(listener);
    }

    public static synchronized void removeAllDoneListeners() {
        _doneListeners.clear();
    }
    
    public static synchronized void addIOExceptionEventListener(EventIOExceptionListener listener) {
        _IOExceptionListeners.add(listener);
    }

    public static synchronized void removeAllIOExceptionEventListeners() {
        _IOExceptionListeners.clear();
    }

    /**
     * Each callback clears the list as its first step, so after one dispatch the list is empty
     * unless a callback queued a new one.
     */
    private static void fireEvent(Map<String, String> headers) {
        try {
            // Loops over a copy, so a listener that clears this list doesn't skip the later ones.
            for(EventAuthenticatedListener authenticatedListener:new ArrayList<>(_authenticatedListeners)) {
                authenticatedListener.handleEventAuthenticatedEvent(headers);
            }
        }
        catch(ConcurrentModificationException ignored) {

        }
    }

    private static void fireDoneEvent() {
        try {
            // Iterates the live list; if a listener adds to it or clears it during dispatch, the
            // caught exception ends the loop and later listeners are not called.
            for(EventSpotifyDoneListener doneListener:_doneListeners) {
                doneListener.handleDoneEvent();
            }
        }
        catch(ConcurrentModificationException ignored) {

        }
    }

    private static void fireEvent(SpotifyTracksObject spotifyTracksObject) {
        try {
            // Same live-list iteration as fireDoneEvent, so changing this list from inside a
            // handler cuts the dispatch short.
            for(EventSpotifyTrackListener trackListener:_trackReceivedListeners) {
                trackListener.handleTrackReceivedEvent(spotifyTracksObject);
            }
        }
        catch(ConcurrentModificationException ignored) {

        }
    }

    private static void fireEvent(SpotifyPlaylistObject playlistObject) {
        try {
            for(EventPlaylistsReceivedListener playlistsReceivedListener:_playlistsReceivedListeners) {
                playlistsReceivedListener.handlePlaylistsReceivedEvent(playlistObject);
            }
        }
        catch(ConcurrentModificationException ignored) {

        }
    }

    private static void fireIOExceptionEvent(String error) {
        try {
            // Every registered listener gets the same string, and this list is left as it is
            // afterwards.
            for(EventIOExceptionListener listener:_IOExceptionListeners) {
                listener.handleEventIOExceptionEvent(error);
            }
        }
        catch(ConcurrentModificationException ignored) {

        }
    }
}
