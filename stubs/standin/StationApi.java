/*
 * Stands in for the station's content API (api.station.example, api.kink.nl) and its radio API
 * (api.radio.example). Resources are JSON:API-like objects {id, type, attributes, relationships}
 * held in data.json. Collections answer the query parameters the app sends:
 * eq[field]=a,b / neq[field]=a,b (field "id" also matches short_id), has[rel.path][field][n]=v,
 * order=asc|desc with column=attribute, limit and page (from 0), includes=rel.path,...
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StationApi {

    private static final Pattern HAS = Pattern.compile("has\\[(.+?)]\\[(.+?)]\\[\\d+]");
    private static final String IMAGES = "https://images.station.example/";
    private static final String[] CROPS = {"1:1", "400", "800", "1600", "16:9", "800", "1200", "1600"};

    private static Map<String, JsonObject> _resources;
    private static JsonObject _defaultIncludes, _stations;

    static synchronized void load(JsonObject data) {
        _resources = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("resources")) {
            JsonObject resource = element.getAsJsonObject();
            _resources.put(resource.get("id").getAsString(), resource);
            // Images list their crops as URLs on the image host, named after the image
            if (resource.get("type").getAsString().equals("image")) {
                JsonObject crops = new JsonObject();
                for (int i = 0; i < CROPS.length; i += 4) {
                    JsonObject widths = new JsonObject();
                    for (int w = i + 1; w < i + 4; w++)
                        widths.addProperty(CROPS[w], IMAGES + resource.get("id").getAsString() + "/" + CROPS[i].replace(':', 'x') + "-" + CROPS[w] + ".png");
                    crops.add(CROPS[i], widths);
                }
                resource.getAsJsonObject("attributes").add("crops", crops);
            }
        }
        _defaultIncludes = data.getAsJsonObject("defaultIncludes");
        _stations = data.getAsJsonObject("stations");
    }

    // GET /<type>?<filters>: the resources of one of the given types.
    static synchronized void collection(StandInServer.Call call, String... types) throws IOException {
        String type = call.path.substring(1);
        if (!call.method.equals("GET") || !Arrays.asList(types).contains(type)) {
            call.send(404, "application/json", "{\"errors\":[{\"status\":\"404\"}]}");
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject resource : _resources.values())
            if (resource.get("type").getAsString().equals(type) && passes(resource, call.query))
                found.add(resource);

        String column = call.query.get("column");
        if (column != null) {
            Comparator<JsonObject> order = Comparator.comparing(r -> attribute(r, column), StationApi::compare);
            found.sort("desc".equals(call.query.get("order")) ? order.reversed() : order);
        }
        if (call.query.containsKey("limit")) {
            int limit = Integer.parseInt(call.query.get("limit"));
            int from = Math.min(found.size(), limit * Integer.parseInt(call.query.getOrDefault("page", "0")));
            found = found.subList(from, Math.min(found.size(), from + limit));
        }
        call.json(200, document(found, call.query.get("includes"), Map.of()));
    }

    // GET /static/now-playing.json, /programming/<station>[?day=<days from today>&includes=...]
    static synchronized void radio(StandInServer.Call call) throws IOException {
        String[] path = call.path.split("/");
        JsonObject station = path.length == 3 ? _stations.getAsJsonObject(path[2]) : null;
        if (call.path.equals("/static/now-playing.json")) {
            call.json(200, nowPlaying());
        } else if (path.length == 3 && path[1].equals("programming") && station != null) {
            // The songs played so far, oldest first (the last one is on air), a few minutes apart
            Map<String, JsonObject> songs = new LinkedHashMap<>();
            JsonArray played = station.getAsJsonArray("played");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
            for (int i = 0; i < played.size(); i++) {
                JsonObject track = MusicServices.track(played.get(i).getAsString());
                JsonObject attributes = new JsonObject();
                attributes.addProperty("deleted", false);
                attributes.addProperty("artist", track.get("artist").getAsString());
                attributes.addProperty("title", track.get("title").getAsString());
                attributes.addProperty("album_art", albumArt(track, 1000));
                attributes.addProperty("album_art_thumb", albumArt(track, 300));
                attributes.addProperty("start_datetime", dateFormat.format(new Date(System.currentTimeMillis() - (played.size() - 1 - i) * 240_000L)));
                songs.put(path[2] + "-song-" + i, resource(path[2] + "-song-" + i, "played-song", attributes));
            }
            JsonObject programming = resource(path[2], "programming", new JsonObject());
            relate(programming, "songs", refs(songs.values()));
            String weekday = LocalDate.now().plusDays(Integer.parseInt(call.query.getOrDefault("day", "0")))
                                      .getDayOfWeek().name().toLowerCase(Locale.ROOT);
            JsonArray slots = new JsonArray();
            for (JsonElement element : daySlots(station, weekday)) {
                JsonObject meta = element.getAsJsonObject().deepCopy();
                JsonObject ref = ref(meta.remove("show").getAsString(), "show");
                ref.add("meta", meta);
                slots.add(ref);
            }
            relate(programming, weekday, slots);
            call.json(200, document(List.of(programming), call.query.get("includes"), songs));
        } else {
            call.send(404, "application/json", "{\"errors\":[{\"status\":\"404\"}]}");
        }
    }

    // Per station: "ARTIST - TITLE" of the last played song, and that song with the show on air now
    private static JsonObject nowPlaying() {
        JsonObject stations = new JsonObject(), extended = new JsonObject();
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        for (Map.Entry<String, JsonElement> entry : _stations.entrySet()) {
            JsonArray played = entry.getValue().getAsJsonObject().getAsJsonArray("played");
            JsonObject track = MusicServices.track(played.get(played.size() - 1).getAsString());
            stations.addProperty(entry.getKey(), track.get("artist").getAsString() + " - " + track.get("title").getAsString());

            JsonObject song = new JsonObject();
            song.add("artist", track.get("artist"));
            song.add("title", track.get("title"));
            song.add("album_art", sizes(albumArt(track, 1000)));
            for (JsonElement element : daySlots(entry.getValue().getAsJsonObject(), LocalDate.now().getDayOfWeek().name().toLowerCase(Locale.ROOT))) {
                JsonObject slot = element.getAsJsonObject();
                String start = slot.get("start_time").getAsString(), end = slot.get("end_time").getAsString();
                if (start.compareTo(now) <= 0 && (now.compareTo(end) < 0 || end.equals("23:59"))) {
                    JsonObject show = _resources.get(slot.get("show").getAsString());
                    List<String> djs = new ArrayList<>();
                    for (JsonObject dj : related(show, "djs", Map.of()))
                        djs.add(dj.getAsJsonObject("attributes").get("name").getAsString());
                    JsonObject program = new JsonObject();
                    program.addProperty("title", slot.has("alt_dj") ? slot.get("alt_dj").getAsString() : String.join(", ", djs));
                    program.add("alt_title", slot.has("alt_title") ? slot.get("alt_title") : attribute(show, "title"));
                    program.add("header_image", sizes(IMAGES + show.get("id").getAsString() + "/header-1000.png"));
                    program.addProperty("start_time", start);
                    program.addProperty("end_time", end);
                    program.add("header_color", attribute(show, "header_color"));
                    song.add("program", program);
                    break;
                }
            }
            extended.add(entry.getKey(), song);
        }
        JsonObject answer = new JsonObject();
        answer.add("stations", stations);
        answer.add("extended", extended);
        return answer;
    }

    /** A station's slots for a weekday; a day may name another day whose slots it shares. */
    private static JsonArray daySlots(JsonObject station, String weekday) {
        JsonElement day = station.getAsJsonObject("schedule").get(weekday);
        return day.isJsonPrimitive() ? daySlots(station, day.getAsString()) : day.getAsJsonArray();
    }

    /**
     * {data, included}: included holds what the includes paths reach, followed from every resource
     * of the answer that has the path's first relationship, and the default includes of every
     * resource that enters the answer. extra holds resources made for this answer.
     */
    private static JsonObject document(List<JsonObject> data, String includes, Map<String, JsonObject> extra) {
        Map<String, JsonObject> included = new LinkedHashMap<>();
        for (JsonObject resource : data)
            includeDefaults(resource, included, extra);
        if (includes != null) {
            for (String path : includes.split(",")) {
                List<JsonObject> answer = new ArrayList<>(data);
                answer.addAll(included.values());
                for (JsonObject resource : answer)
                    include(resource, path, included, extra);
            }
        }
        JsonObject document = new JsonObject();
        document.add("data", StandInServer.GSON.toJsonTree(data));
        document.add("included", StandInServer.GSON.toJsonTree(new ArrayList<>(included.values())));
        return document;
    }

    private static void include(JsonObject from, String path, Map<String, JsonObject> included, Map<String, JsonObject> extra) {
        int dot = path.indexOf('.');
        for (JsonObject target : related(from, dot < 0 ? path : path.substring(0, dot), extra)) {
            if (included.putIfAbsent(target.get("id").getAsString(), target) == null)
                includeDefaults(target, included, extra);
            if (dot >= 0)
                include(target, path.substring(dot + 1), included, extra);
        }
    }

    private static void includeDefaults(JsonObject resource, Map<String, JsonObject> included, Map<String, JsonObject> extra) {
        JsonArray paths = _defaultIncludes.getAsJsonArray(resource.get("type").getAsString());
        if (paths != null)
            for (JsonElement path : paths)
                include(resource, path.getAsString(), included, extra);
    }

    /** The resources a relationship of a resource refers to (none when it has no such relationship). */
    private static List<JsonObject> related(JsonObject resource, String name, Map<String, JsonObject> extra) {
        List<JsonObject> targets = new ArrayList<>();
        JsonObject relationships = resource.getAsJsonObject("relationships");
        JsonElement data = relationships == null || !relationships.has(name) ? null : relationships.getAsJsonObject(name).get("data");
        if (data == null || data.isJsonNull())
            return targets;
        for (JsonElement ref : data.isJsonArray() ? data.getAsJsonArray() : List.of(data)) {
            String id = ref.getAsJsonObject().get("id").getAsString();
            JsonObject target = extra.containsKey(id) ? extra.get(id) : _resources.get(id);
            if (target != null)
                targets.add(target);
        }
        return targets;
    }

    private static boolean passes(JsonObject resource, Map<String, String> query) {
        Map<String, List<String>> has = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            String key = entry.getKey();
            List<String> values = Arrays.asList(entry.getValue().split(","));
            Matcher matcher = HAS.matcher(key);
            if (key.startsWith("eq[") && values.stream().noneMatch(v -> matches(resource, key.substring(3, key.length() - 1), v)))
                return false;
            if (key.startsWith("neq[") && values.stream().anyMatch(v -> matches(resource, key.substring(4, key.length() - 1), v)))
                return false;
            if (matcher.matches())
                has.computeIfAbsent(matcher.group(1) + "\n" + matcher.group(2), k -> new ArrayList<>()).add(entry.getValue());
        }
        // has: some resource the path leads to matches one of the values given for that path and field
        for (Map.Entry<String, List<String>> entry : has.entrySet()) {
            String[] pathAndField = entry.getKey().split("\n");
            List<JsonObject> reached = List.of(resource);
            for (String name : pathAndField[0].split("\\.")) {
                List<JsonObject> next = new ArrayList<>();
                for (JsonObject r : reached)
                    next.addAll(related(r, name, Map.of()));
                reached = next;
            }
            if (reached.stream().noneMatch(r -> entry.getValue().stream().anyMatch(v -> matches(r, pathAndField[1], v))))
                return false;
        }
        return true;
    }

    private static boolean matches(JsonObject resource, String field, String value) {
        if (field.equals("id") && resource.get("id").getAsString().equals(value))
            return true;
        JsonElement attribute = attribute(resource, field.equals("id") ? "short_id" : field);
        if (attribute.isJsonPrimitive() && attribute.getAsJsonPrimitive().isNumber()) {
            try {
                return attribute.getAsDouble() == Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return attribute.isJsonPrimitive() && attribute.getAsString().equals(value);
    }

    private static JsonElement attribute(JsonObject resource, String name) {
        JsonObject attributes = resource.getAsJsonObject("attributes");
        JsonElement value = attributes == null ? null : attributes.get(name);
        return value == null ? com.google.gson.JsonNull.INSTANCE : value;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a.isJsonNull() || b.isJsonNull())
            return Boolean.compare(b.isJsonNull(), a.isJsonNull());
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber())
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        return a.getAsString().compareTo(b.getAsString());
    }

    private static String albumArt(JsonObject track, int size) {
        return IMAGES + "album/" + (track.get("artist").getAsString() + "-" + track.get("album").getAsString())
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + size + ".png";
    }

    private static JsonObject sizes(String url1000) {
        JsonObject sizes = new JsonObject();
        sizes.addProperty("1000", url1000);
        return sizes;
    }

    private static JsonObject resource(String id, String type, JsonObject attributes) {
        JsonObject resource = ref(id, type);
        resource.add("attributes", attributes);
        resource.add("relationships", new JsonObject());
        return resource;
    }

    private static JsonObject ref(String id, String type) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", id);
        ref.addProperty("type", type);
        return ref;
    }

    private static JsonArray refs(Iterable<JsonObject> resources) {
        JsonArray refs = new JsonArray();
        for (JsonObject resource : resources)
            refs.add(ref(resource.get("id").getAsString(), resource.get("type").getAsString()));
        return refs;
    }

    private static void relate(JsonObject resource, String name, JsonElement data) {
        JsonObject relationship = new JsonObject();
        relationship.add("data", data);
        resource.getAsJsonObject("relationships").add(name, relationship);
    }
}
