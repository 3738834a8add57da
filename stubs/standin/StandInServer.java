/*
 * Stands in for every server the app calls (the hosts in stubs/hosts): the station API, the audio
 * streams, images, oEmbed providers, iTunes search, Spotify's accounts and Web API and Firebase
 * Remote Config's values. One HTTPS server on 127.0.0.1:443 answers for all of them with the
 * certificate the build makes (target/standin.p12); the JVM resolves the hosts to this machine.
 * Content comes from stubs/standin/data.json and is read again on every start.
 * A host is served by the handler registered for it in HOSTS.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Answers one request. */
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATA_FILE = "stubs/standin/data.json";
    private static final String STREAM_PREFIX = "/api/livestream-redirect/";
    /** oEmbed host -> its endpoint path and the domain of the URLs it embeds. */
    private static final Map<String, String[]> OEMBED = Map.of(
            "publish.twitter.com", new String[]{"/oembed", "twitter.com"},
            "open.spotify.com", new String[]{"/oembed", "spotify.com"},
            "soundcloud.com", new String[]{"/oembed", "soundcloud.com"},
            "vimeo.com", new String[]{"/api/oembed.json", "vimeo.com"},
            "www.dailymotion.com", new String[]{"/services/oembed", "dailymotion.com"},
            "www.tiktok.com", new String[]{"/oembed", "tiktok.com"});
    private static final Map<String, Handler> HOSTS = new HashMap<>();

    static {
        HOSTS.put("api.station.example", c -> StationApi.collection(c, "settings", "article", "article-category"));
        HOSTS.put("api.kink.nl", c -> StationApi.collection(c, "podcast", "series"));
        HOSTS.put("api.radio.example", StationApi::radio);
        HOSTS.put("playerservices.streamtheworld.com", StandInServer::audio);
        for (String host : List.of("images.station.example", "pbs.twimg.com", "img.youtube.com"))
            HOSTS.put(host, StandInServer::image);
        for (String host : OEMBED.keySet())
            HOSTS.put(host, StandInServer::oembed);
        HOSTS.put("itunes.apple.com", MusicServices::itunes);
        HOSTS.put("accounts.spotify.com", MusicServices::spotifyAccounts);
        HOSTS.put("api.spotify.com", MusicServices::spotifyApi);
        HOSTS.put("firebaseremoteconfig.googleapis.com", StandInServer::remoteConfig);
    }

    private static HttpsServer _server;
    private static ExecutorService _executor;
    private static final Map<String, String> _remoteConfig = new ConcurrentHashMap<>();

    public static synchronized void start() throws Exception {
        if (_server != null)
            return;
        JsonObject data;
        try (Reader reader = new FileReader(DATA_FILE, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        StationApi.load(data);
        MusicServices.load(data);
        _remoteConfig.clear();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("remoteConfig").entrySet())
            _remoteConfig.put(entry.getKey(), entry.getValue().getAsString());

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::dispatch);
        // The messaging backend (messaging.station.example) answers only under /chat/
        server.createContext("/chat/", new MessagingStandIn());
        _executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(_executor);
        server.start();
        _server = server;
    }

    public static synchronized void stop() {
        if (_server == null)
            return;
        _server.stop(0);
        _executor.shutdownNow();
        _server = null;
    }

    /** Sets a Remote Config value until the next start. */
    public static void setRemoteConfig(String key, String value) {
        _remoteConfig.put(key, value);
    }

    private static void dispatch(HttpExchange exchange) {
        try {
            Call call = new Call(exchange);
            Handler handler = HOSTS.get(call.host);
            if (handler == null)
                call.send(404, "text/plain", "Unknown host");
            else
                handler.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    // GET /config: the Remote Config values as one JSON object of key -> value
    private static void remoteConfig(Call call) throws IOException {
        if (!call.path.equals("/config")) {
            call.send(404, "text/plain", "Not found");
            return;
        }
        call.json(200, GSON.toJsonTree(new LinkedHashMap<>(_remoteConfig)));
    }

    // GET <provider endpoint>?url=<page>: a rich embed that links the page.
    private static void oembed(Call call) throws IOException {
        String[] provider = OEMBED.get(call.host);
        String url = call.query.get("url");
        String urlHost = url == null ? null : URI.create(url).getHost();
        if (!call.path.equals(provider[0]) || urlHost == null
            || !(urlHost.equals(provider[1]) || urlHost.endsWith("." + provider[1]))) {
            call.send(404, "text/plain", "Not found");
            return;
        }
        String link = url.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        JsonObject answer = new JsonObject();
        answer.addProperty("version", "1.0");
        // Every provider answers type rich here, though Vimeo and Dailymotion answer type video.
        answer.addProperty("type", "rich");
        answer.addProperty("provider_name", provider[1]);
        answer.addProperty("url", url);
        // The html holds only a link to the page, where the real providers embed the post or
        // player itself.
        answer.addProperty("html", "<blockquote class=\"embed\" data-provider=\"" + provider[1] + "\"><a href=\"" + link + "\">" + link + "</a></blockquote>");
        answer.addProperty("width", 550);
        answer.addProperty("height", 200);
        call.json(200, answer);
    }

    // GET /api/livestream-redirect/<name>: a tone, 16-bit mono PCM WAV; the pitch tells the names
    // apart. A file (<name>.wav: podcasts, audio blocks) lasts three seconds; a live stream (any
    // other name) has no length: after three seconds at once it goes on as fast as it is aired,
    // until the listener hangs up.
    private static void audio(Call call) throws IOException {
        if (!call.path.startsWith(STREAM_PREFIX) || call.path.length() == STREAM_PREFIX.length()) {
            call.send(404, "text/plain", "Not found");
            return;
        }
        boolean live = !call.path.endsWith(".wav");
        int rate = 22050, samples = rate * 3;
        // A whole number of cycles in three seconds, so a live stream repeats them seamlessly
        int pitch = 220 + Math.floorMod(call.path.hashCode(), 440);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(live ? -1 : 36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
           .putShort((short)1).putShort((short)1).putInt(rate).putInt(rate * 2).putShort((short)2).putShort((short)16)
           .put("data".getBytes()).putInt(live ? -1 : samples * 2);
        for (int i = 0; i < samples; i++)
            wav.putShort((short)(Math.sin(2 * Math.PI * pitch * i / rate) * 8000));
        if (!live) {
            call.send(200, "audio/wav", wav.array());
            return;
        }
        call.exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        call.exchange.sendResponseHeaders(200, 0);
        try {
            call.exchange.getResponseBody().write(wav.array());
            for (int second = 0; ; second = (second + 1) % 3) {
                Thread.sleep(1000);
                call.exchange.getResponseBody().write(wav.array(), 44 + second * rate * 2, rate * 2);
            }
        } catch (IOException | InterruptedException hungUpOrStopped) {
            // The listener stopped, or the server is stopping
        }
    }

    // GET any path: a 32x32 PNG in one colour taken from the path.
    private static void image(Call call) throws IOException {
        int size = 32, rgb = call.path.hashCode();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++)
                    deflater.write(new byte[]{(byte)(rgb >> 16), (byte)(rgb >> 8), (byte)rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        pngChunk(out, "IDAT", pixels.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        call.send(200, "image/png", png.toByteArray());
    }

    private static void pngChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes());
        out.write(data);
        out.writeInt((int)crc.getValue());
    }

    /** One request as a handler sees it: host, method, path, decoded query, body; and its answer. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String host, method, path, body;
        public final Map<String, String> query;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
        }

        public void send(int status, String contentType, String text) throws IOException {
            send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public void json(int status, JsonElement json) throws IOException {
            send(status, "application/json; charset=utf-8", GSON.toJson(json));
        }

        /** Decodes "a=1&b=2" (a query or a form body) in order; a repeated key keeps its last value. */
        public static Map<String, String> decodeForm(String raw) {
            Map<String, String> values = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty())
                return values;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                           eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return values;
        }
    }
}
