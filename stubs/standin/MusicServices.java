/*
 * Stands in for iTunes search (itunes.apple.com), Spotify's accounts service (accounts.spotify.com:
 * the sign-in page is not rebuilt, it redirects at once with a code) and Spotify's Web API
 * (api.spotify.com: search, the user's playlists, creating one, adding tracks). They work on the
 * catalogue of tracks in data.json and on playlists kept in memory, seeded from data.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class MusicServices {

    private static final String API = "https://api.spotify.com/v1/";

    private static List<JsonObject> _catalogue;
    private static String _user;
    /** Playlist id -> {id, name, description, public, owner, tracks: [uri, ...]}. */
    private static Map<String, JsonObject> _playlists;
    /** Code -> the authorize request it was issued for. */
    private static Map<String, Map<String, String>> _codes;
    private static Map<String, String> _tokens;

    static synchronized void load(JsonObject data) {
        _catalogue = new ArrayList<>();
        for (JsonElement track : data.getAsJsonArray("catalogue"))
            _catalogue.add(track.getAsJsonObject());
        JsonObject spotify = data.getAsJsonObject("spotify");
        _user = spotify.get("user").getAsString();
        _playlists = new LinkedHashMap<>();
        for (JsonElement element : spotify.getAsJsonArray("playlists")) {
            JsonObject playlist = element.getAsJsonObject().deepCopy();
            playlist.addProperty("owner", _user);
            playlist.addProperty("public", true);
            _playlists.put(playlist.get("id").getAsString(), playlist);
        }
        _codes = new HashMap<>();
        _tokens = new HashMap<>();
    }

    /** The catalogue track named "Artist - Title". */
    static synchronized JsonObject track(String artistTitle) {
        for (JsonObject track : _catalogue)
            if ((track.get("artist").getAsString() + " - " + track.get("title").getAsString()).equals(artistTitle))
                return track;
        throw new IllegalArgumentException("Not in the catalogue: " + artistTitle);
    }

    /** The track URIs of the user's playlist with this name, or null if there is none. */
    public static synchronized List<String> playlistTracks(String name) {
        for (JsonObject playlist : _playlists.values())
            if (playlist.get("name").getAsString().equals(name) && playlist.get("owner").getAsString().equals(_user)) {
                List<String> uris = new ArrayList<>();
                playlist.getAsJsonArray("tracks").forEach(uri -> uris.add(uri.getAsString()));
                return uris;
            }
        return null;
    }

    /** Catalogue tracks whose artist and title hold every word of the terms. */
    private static List<JsonObject> search(String terms) {
        List<String> words = words(terms);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject track : _catalogue)
            if (!words.isEmpty() && words(track.get("artist").getAsString() + " " + track.get("title").getAsString()).containsAll(words))
                found.add(track);
        return found;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    // GET /search?entity=song&term=<words>[&limit=n]
    static synchronized void itunes(StandInServer.Call call) throws IOException {
        if (!call.path.equals("/search")) {
            call.send(404, "text/plain", "Not found");
            return;
        }
        JsonArray results = new JsonArray();
        // With no entity of song or musicTrack this stub returns no results, whereas the iTunes
        // Search API with no entity returns every media type, songs included; the country
        // parameter is ignored here.
        if ("song".equals(call.query.get("entity")) || "musicTrack".equals(call.query.get("entity"))) {
            List<JsonObject> found = search(call.query.getOrDefault("term", ""));
            for (JsonObject track : found.subList(0, Math.min(found.size(), Integer.parseInt(call.query.getOrDefault("limit", "50"))))) {
                JsonObject result = new JsonObject();
                result.addProperty("wrapperType", "track");
                result.addProperty("kind", "song");
                result.add("trackId", track.get("itunes"));
                result.add("artistName", track.get("artist"));
                result.add("trackName", track.get("title"));
                result.add("collectionName", track.get("album"));
                result.addProperty("trackViewUrl", "https://music.apple.com/nl/song/"
                        + track.get("title").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "/" + track.get("itunes").getAsString());
                results.add(result);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCount", results.size());
        answer.add("results", results);
        call.json(200, answer);
    }

    // GET /authorize?client_id&response_type=code&redirect_uri[&state]; POST /api/token
    static synchronized void spotifyAccounts(StandInServer.Call call) throws IOException {
        if (call.method.equals("GET") && call.path.equals("/authorize")) {
            Map<String, String> query = call.query;
            // Any redirect_uri is accepted, while Spotify rejects a redirect URI that is not
            // registered for the client.
            if (!"code".equals(query.get("response_type")) || query.get("client_id") == null || query.get("redirect_uri") == null) {
                call.send(400, "text/plain", "INVALID_CLIENT: missing client_id, redirect_uri or response_type");
                return;
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            _codes.put(code, query);
            String location = query.get("redirect_uri") + (query.get("redirect_uri").contains("?") ? "&" : "?") + "code=" + code
                    + (query.containsKey("state") ? "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : "");
            call.exchange.getResponseHeaders().set("Location", location);
            call.send(302, "text/plain", "");
        } else if (call.method.equals("POST") && call.path.equals("/api/token")) {
            // The client authenticates with Basic client_id:secret; the code must be one issued to
            // that client for the same redirect_uri.
            Map<String, String> form = StandInServer.Call.decodeForm(call.body);
            String basic = call.header("Authorization");
            // Only the client_id part of the Basic credentials is read, so the secret is never
            // checked, unlike Spotify. A request without a Basic header fails here, though Spotify
            // also takes client_id in the form body, as in the PKCE flow.
            String client = basic == null || !basic.startsWith("Basic ") ? "" : new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":")[0];
            // Codes stay in the map after use, so a code can be exchanged again, whereas Spotify
            // accepts each authorization code once.
            Map<String, String> issued = _codes.get(form.get("code"));
            JsonObject answer = new JsonObject();
            if (!"authorization_code".equals(form.get("grant_type")) || issued == null
                || !issued.get("client_id").equals(client) || !issued.get("redirect_uri").equals(form.get("redirect_uri"))) {
                answer.addProperty("error", "invalid_grant");
                answer.addProperty("error_description", "Invalid authorization code");
                call.json(400, answer);
                return;
            }
            String token = UUID.randomUUID().toString();
            // Tokens here never expire, though the answer says 3600 seconds. No refresh_token is
            // returned, unlike Spotify's authorization code flow.
            _tokens.put(token, _user);
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("expires_in", 3600);
            answer.addProperty("scope", issued.getOrDefault("scope", ""));
            call.json(200, answer);
        } else {
            call.send(404, "text/plain", "Not found");
        }
    }

    // /v1/search, /v1/me/playlists, /v1/users/<id>/playlists, /v1/playlists/<id>/tracks
    static synchronized void spotifyApi(StandInServer.Call call) throws IOException {
        String authorization = call.header("Authorization");
        String user = authorization == null ? null : _tokens.get(authorization.replaceFirst("^Bearer ", ""));
        String[] path = call.path.split("/");
        if (user == null) {
            spotifyError(call, 401, "Invalid access token");
        } else if (call.method.equals("GET") && call.path.equals("/v1/search")) {
            if (!Arrays.asList(call.query.getOrDefault("type", "").split(",")).contains("track")) {
                spotifyError(call, 400, "Unsupported type");
                return;
            }
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            // Field filters such as artist: or track: are not understood here; the filter name
            // just becomes one more word the track must contain, whereas Spotify applies them. The
            // offset parameter is ignored.
            List<JsonObject> found = search(call.query.getOrDefault("q", ""));
            JsonArray items = new JsonArray();
            for (JsonObject track : found.subList(0, Math.min(limit, found.size()))) {
                JsonObject item = new JsonObject(), artist = new JsonObject(), album = new JsonObject();
                artist.add("name", track.get("artist"));
                album.add("name", track.get("album"));
                item.add("id", track.get("spotify"));
                item.add("name", track.get("title"));
                item.addProperty("uri", "spotify:track:" + track.get("spotify").getAsString());
                item.addProperty("href", API + "tracks/" + track.get("spotify").getAsString());
                item.add("artists", new JsonArray());
                item.getAsJsonArray("artists").add(artist);
                item.add("album", album);
                items.add(item);
            }
            JsonObject tracks = new JsonObject(), answer = new JsonObject();
            tracks.addProperty("href", API + "search?query=" + URLEncoder.encode(call.query.getOrDefault("q", ""), StandardCharsets.UTF_8) + "&type=track&offset=0&limit=" + limit);
            tracks.add("items", items);
            tracks.addProperty("limit", limit);
            tracks.addProperty("total", found.size());
            answer.add("tracks", tracks);
            call.json(200, answer);
        } else if (call.method.equals("GET") && call.path.equals("/v1/me/playlists")) {
            JsonArray items = new JsonArray();
            // Only playlists the user owns are listed, all at once whatever limit or offset ask,
            // whereas Spotify also lists followed playlists and pages them.
            for (JsonObject playlist : _playlists.values())
                if (playlist.get("owner").getAsString().equals(user))
                    items.add(playlistJson(playlist));
            JsonObject answer = new JsonObject();
            answer.addProperty("href", API + "users/" + user + "/playlists?offset=0&limit=20");
            answer.add("items", items);
            answer.addProperty("total", items.size());
            call.json(200, answer);
        } else if (call.method.equals("POST") && path.length == 5 && path[2].equals("users") && path[4].equals("playlists")) {
            if (!path[3].equals(user)) {
                spotifyError(call, 403, "You cannot create a playlist for another user");
                return;
            }
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            if (!body.has("name")) {
                spotifyError(call, 400, "Missing required field: name");
                return;
            }
            JsonObject playlist = new JsonObject();
            playlist.addProperty("id", UUID.randomUUID().toString().replace("-", "").substring(0, 22));
            playlist.add("name", body.get("name"));
            playlist.add("description", body.get("description"));
            playlist.addProperty("public", !body.has("public") || body.get("public").getAsBoolean());
            playlist.addProperty("owner", user);
            playlist.add("tracks", new JsonArray());
            _playlists.put(playlist.get("id").getAsString(), playlist);
            call.json(201, playlistJson(playlist));
        } else if (call.method.equals("POST") && path.length == 5 && path[2].equals("playlists") && path[4].equals("tracks")) {
            JsonObject playlist = _playlists.get(path[3]);
            if (playlist == null) {
                spotifyError(call, 404, "Not found");
                return;
            }
            if (!playlist.get("owner").getAsString().equals(user)) {
                spotifyError(call, 403, "You cannot add tracks to a playlist you don't own");
                return;
            }
            // Only the uris query parameter is read, while Spotify also takes the URIs from a JSON
            // body.
            List<String> uris = Arrays.asList(call.query.getOrDefault("uris", "").split(","));
            for (String uri : uris)
                if (_catalogue.stream().noneMatch(t -> uri.equals("spotify:track:" + t.get("spotify").getAsString()))) {
                    spotifyError(call, 400, "Invalid track uri: " + uri);
                    return;
                }
            JsonArray tracks = playlist.getAsJsonArray("tracks"), added = new JsonArray();
            int position = Math.min(tracks.size(), Integer.parseInt(call.query.getOrDefault("position", String.valueOf(tracks.size()))));
            for (int i = 0; i < tracks.size(); i++) {
                if (i == position)
                    uris.forEach(added::add);
                added.add(tracks.get(i));
            }
            if (position == tracks.size())
                uris.forEach(added::add);
            playlist.add("tracks", added);
            JsonObject answer = new JsonObject();
            answer.addProperty("snapshot_id", UUID.randomUUID().toString());
            call.json(201, answer);
        } else {
            spotifyError(call, 404, "Service not found");
        }
    }

    private static JsonObject playlistJson(JsonObject playlist) {
        String id = playlist.get("id").getAsString();
        JsonObject json = new JsonObject(), owner = new JsonObject(), tracks = new JsonObject();
        owner.add("id", playlist.get("owner"));
        tracks.addProperty("href", API + "playlists/" + id + "/tracks");
        tracks.addProperty("total", playlist.getAsJsonArray("tracks").size());
        json.addProperty("id", id);
        json.add("name", playlist.get("name"));
        json.add("description", playlist.get("description"));
        json.add("public", playlist.get("public"));
        json.addProperty("uri", "spotify:playlist:" + id);
        json.addProperty("href", API + "playlists/" + id);
        json.add("owner", owner);
        json.add("tracks", tracks);
        return json;
    }

    private static void spotifyError(StandInServer.Call call, int status, String message) throws IOException {
        JsonObject error = new JsonObject(), answer = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        answer.add("error", error);
        call.json(status, answer);
    }
}
