/*
 * Stand-in for the station's messaging backend (host messaging.station.example), which the app's
 * ApiMessagingService calls to sign a listener in, send messages with attachments to the studio,
 * fetch them with the studio's replies and delete the listener's data. The real backend can't be
 * had here. Everything is kept in memory; addReply lets a run answer a message as the studio.
 *
 * POST   /chat/persons/sign_in   {"phone_number","name"} -> {"id","sign_in":{"access_token"}}
 * POST   /chat/messages          (Bearer) {"body","attachment" (base64),"attachment_type"} -> 201 message
 * GET    /chat/interactions?message_ids=a,b (Bearer) -> {"items":[{"id","type","created_on","message"}]}
 * DELETE /chat/persons/{id}      (Bearer) -> 204
 * GET    /chat/media/{id}        the attachment's bytes, as the message's photo/audio/video url
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessagingStandIn implements HttpHandler {

    private static final class Person {
        String id, phoneNumber, name;
    }

    private static final class Message {
        String id, personId, body, createdOn, attachmentType;
        byte[] attachment;
        final List<Message> replies = new ArrayList<>();
    }

    private static final Map<String, Person> persons = new HashMap<>();
    private static final Map<String, String> personIdsByToken = new HashMap<>();
    private static final Map<String, Message> messages = new LinkedHashMap<>();

    /** Adds a studio reply to a message; returns the reply's id, or null for an unknown message. */
    public static synchronized String addReply(String messageId, String text) {
        Message message = messages.get(messageId);
        if (message == null) {
            return null;
        }
        Message reply = newMessage(message.personId, text);
        message.replies.add(reply);
        return reply.id;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            synchronized (MessagingStandIn.class) {
                if (method.equals("POST") && path.equals("/chat/persons/sign_in")) {
                    signIn(exchange);
                } else if (method.equals("POST") && path.equals("/chat/messages")) {
                    postMessage(exchange);
                } else if (method.equals("GET") && path.equals("/chat/interactions")) {
                    interactions(exchange);
                } else if (method.equals("DELETE") && path.startsWith("/chat/persons/")) {
                    deletePerson(exchange, path.substring("/chat/persons/".length()));
                } else if (method.equals("GET") && path.startsWith("/chat/media/")) {
                    media(exchange, messages.get(path.substring("/chat/media/".length())));
                } else {
                    send(exchange, 404, error("no such endpoint"));
                }
            }
        } catch (RuntimeException e) {
            // Unreadable JSON or a wrong field type is the client's fault.
            send(exchange, 400, error(e.toString()));
        } finally {
            exchange.close();
        }
    }

    private static void signIn(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        String phoneNumber = string(request, "phone_number");
        String name = string(request, "name");
        if (phoneNumber.isEmpty() || name.isEmpty()) {
            send(exchange, 400, error("phone_number and name are required"));
            return;
        }
        Person person = findByPhoneNumber(phoneNumber);
        if (person == null) {
            person = newPerson(phoneNumber, name);
        }
        person.name = name;
        String token = UUID.randomUUID().toString();
        personIdsByToken.put(token, person.id);

        JsonObject signIn = new JsonObject();
        signIn.addProperty("access_token", token);
        JsonObject response = new JsonObject();
        response.addProperty("id", person.id);
        response.add("sign_in", signIn);
        send(exchange, 200, response);
    }

    private static void postMessage(HttpExchange exchange) throws IOException {
        Person person = authorize(exchange);
        if (person == null) {
            return;
        }
        JsonObject request = readJson(exchange);
        String body = string(request, "body");
        String attachment = string(request, "attachment");
        String attachmentType = string(request, "attachment_type");
        if (body.isEmpty() && attachment.isEmpty()) {
            send(exchange, 400, error("a message needs a body or an attachment"));
            return;
        }
        if (!attachment.isEmpty() && mediaField(attachmentType) == null) {
            send(exchange, 400, error("attachment_type must be an audio, image or video type"));
            return;
        }
        Message message = newMessage(person.id, body);
        if (!attachment.isEmpty()) {
            message.attachment = Base64.getDecoder().decode(attachment);
            message.attachmentType = attachmentType;
        }
        messages.put(message.id, message);
        send(exchange, 201, toJson(exchange, message));
    }

    private static void interactions(HttpExchange exchange) throws IOException {
        Person person = authorize(exchange);
        if (person == null) {
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        JsonArray items = new JsonArray();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (!parameter.startsWith("message_ids=")) {
                continue;
            }
            String ids = URLDecoder.decode(parameter.substring("message_ids=".length()), StandardCharsets.UTF_8);
            for (String id : ids.split(",")) {
                Message message = messages.get(id);
                // Only the person's own messages are given out.
                if (message != null && message.personId.equals(person.id)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", message.id);
                    item.addProperty("type", "message");
                    item.addProperty("created_on", message.createdOn);
                    item.add("message", toJson(exchange, message));
                    items.add(item);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("items", items);
        send(exchange, 200, response);
    }

    private static void deletePerson(HttpExchange exchange, String personId) throws IOException {
        Person person = authorize(exchange);
        if (person == null) {
            return;
        }
        if (!person.id.equals(personId)) {
            send(exchange, 403, error("not your profile"));
            return;
        }
        persons.remove(person.id);
        personIdsByToken.values().removeIf(person.id::equals);
        messages.values().removeIf(message -> message.personId.equals(person.id));
        exchange.sendResponseHeaders(204, -1);
    }

    private static void media(HttpExchange exchange, Message message) throws IOException {
        if (message == null || message.attachment == null) {
            send(exchange, 404, error("no such media"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", message.attachmentType);
        exchange.sendResponseHeaders(200, message.attachment.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(message.attachment);
        }
    }

    /** The person the bearer token belongs to; answers 401 and gives null for a missing or unknown token. */
    private static Person authorize(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String personId = authorization != null && authorization.startsWith("Bearer ")
                ? personIdsByToken.get(authorization.substring("Bearer ".length()))
                : null;
        Person person = personId != null ? persons.get(personId) : null;
        if (person == null) {
            send(exchange, 401, error("unknown access token"));
        }
        return person;
    }

    private static Person findByPhoneNumber(String phoneNumber) {
        for (Person person : persons.values()) {
            if (person.phoneNumber.equals(phoneNumber)) {
                return person;
            }
        }
        return null;
    }

    private static Person newPerson(String phoneNumber, String name) {
        Person person = new Person();
        person.id = UUID.randomUUID().toString();
        person.phoneNumber = phoneNumber;
        person.name = name;
        persons.put(person.id, person);
        return person;
    }

    private static Message newMessage(String personId, String body) {
        Message message = new Message();
        message.id = UUID.randomUUID().toString();
        message.personId = personId;
        message.body = body;
        message.createdOn = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
        return message;
    }

    /** The message field that carries an attachment of this type, or null for another type. */
    private static String mediaField(String attachmentType) {
        if (attachmentType.startsWith("audio/")) {
            return "audio_url";
        } else if (attachmentType.startsWith("image/")) {
            return "photo_url";
        } else if (attachmentType.startsWith("video/")) {
            return "video_url";
        }
        return null;
    }

    private static JsonObject toJson(HttpExchange exchange, Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("body", message.body);
        json.addProperty("created_on", message.createdOn);
        if (message.attachment != null) {
            // The media url is on the host the app asked, so it reaches this stand-in too.
            json.addProperty(mediaField(message.attachmentType),
                    "https://" + exchange.getRequestHeaders().getFirst("Host") + "/chat/media/" + message.id);
        }
        JsonArray replies = new JsonArray();
        for (Message reply : message.replies) {
            replies.add(toJson(exchange, reply));
        }
        json.add("replies", replies);
        return json;
    }

    private static JsonObject readJson(HttpExchange exchange) {
        JsonObject json = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return json != null ? json : new JsonObject();
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static JsonObject error(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("error", text);
        return json;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
