package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A replacement for the app's REST server (api/ObneroService.java), for running the app here: the
 * real server can't be had. It listens on 127.0.0.1, answers every endpoint of ObneroService from
 * data.json and from what the app sent, and serves the media its items point at.
 */
public class ObneroServer {
    static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    static final String DATE_FORMAT = "yyyy-MM-dd";
    static final String DATE_TIME_FORMAT_TIMESHIFT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    static final String BASE_PATH = "/api/";

    private final Gson gson = new GsonBuilder().setDateFormat(DATE_TIME_FORMAT).create();
    private final JsonObject data;
    private final HttpServer server;

    /** Bearer token to user. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Serial number to the device registered at login. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Media path to its kind (hls, mp3); recordings are added when their URL is handed out. */
    private final Map<String, String> media = new ConcurrentHashMap<>();
    /** Every request seen, as "METHOD path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> statistics = Collections.synchronizedList(new ArrayList<>());

    public ObneroServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ObneroServer.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("media").entrySet()) {
            media.put(e.getKey(), e.getValue().getAsString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL the app's server setting takes; it ends in "/" as Retrofit needs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject user(String email) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equals(email)) return u.getAsJsonObject();
        }
        return null;
    }

    private static class Reply extends Exception {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        String fullPath = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + fullPath + (rawQuery != null ? "?" + rawQuery : ""));
        try {
            if (!fullPath.startsWith(BASE_PATH)) throw new Reply(404, "Not found");
            // Connection.loadImage appends "/public/image/" to a base URL that ends in "/".
            String path = fullPath.substring(BASE_PATH.length()).replaceAll("^/+", "");
            Map<String, String> query = parseQuery(rawQuery);
            if (path.startsWith("media/") || path.startsWith("recordings/")) {
                serveMedia(ex, path);
                return;
            }
            if (path.startsWith("public/image/")) {
                send(ex, 200, "image/png", image(Integer.parseInt(path.substring("public/image/".length()))));
                return;
            }
            Object result = path.startsWith("public/") ? publicRoute(ex, path) : protectedRoute(ex, path, query);
            send(ex, 200, "application/json", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (Reply r) {
            JsonObject body = new JsonObject();
            body.addProperty("message", r.getMessage());
            send(ex, r.code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object publicRoute(HttpExchange ex, String path) throws IOException, Reply {
        switch (path) {
            case "public/users/device/login": {
                JsonObject login = body(ex);
                JsonObject user = user(login.get("email").getAsString());
                if (user == null || !user.get("password").getAsString().equals(login.get("password").getAsString())) {
                    throw new Reply(401, "Wrong e-mail or password");
                }
                String serial = login.get("serialNumber").getAsString();
                devices.computeIfAbsent(serial, s -> {
                    JsonObject device = new JsonObject();
                    device.addProperty("id", 500 + devices.size() + 1);
                    device.addProperty("serialNumber", s);
                    return device;
                });
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                JsonObject session = new JsonObject();
                session.addProperty("access_token", token);
                session.addProperty("token_type", "bearer");
                session.addProperty("expires_in", 3600);
                return session;
            }
            case "public/settings":
                return data.get("settings");
            case "public/logs/client":
                logs.add(body(ex));
                return new JsonObject();
            default:
                throw new Reply(404, "Not found");
        }
    }

    private Object protectedRoute(HttpExchange ex, String path, Map<String, String> query) throws IOException, Reply {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JsonObject user = tokens.get(token);
        if (user == null) throw new Reply(401, "Unauthorized");
        JsonObject account = account(user.get("accountId").getAsInt());
        String[] p = path.split("/", -1);

        if (path.equals("protected/users/me")) return withoutPassword(user);
        if (path.equals("protected/users/me/logout")) {
            tokens.remove(token);
            return new JsonObject();
        }
        if (path.equals("protected/tags")) return data.get("tags");
        if (path.equals("protected/modules")) return data.get("modules");
        if (path.equals("protected/dashboards")) {
            JsonArray entries = new JsonArray();
            for (JsonElement d : data.getAsJsonArray("dashboards")) {
                if (d.getAsJsonObject().get("device").getAsString().equals(query.get("device"))) entries.add(d);
            }
            return entries;
        }
        if (p.length == 4 && path.startsWith("protected/devices/serial/")) {
            JsonObject device = devices.get(p[3]);
            if (device == null) throw new Reply(404, "Device not registered");
            return device;
        }
        if (path.equals("protected/statistics/watch")) {
            statistics.add(body(ex));
            return new JsonObject();
        }
        if (p.length == 5 && p[1].matches("clips|vod") && p[3].equals("most") && p[4].equals("watched")) {
            return mostWatched(Integer.parseInt(p[2]));
        }
        if (p.length == 5 && p[1].equals("modules") && p[3].equals("items")) {
            return moduleItems(Integer.parseInt(p[2]), p[4], account);
        }
        if (p.length == 6 && path.startsWith("protected/epg/date/")) return epg(p[3]);
        if (path.equals("protected/recording/channels/account/status")) {
            JsonObject status = new JsonObject();
            status.addProperty("maxDays", account.get("timeshiftDays").getAsInt());
            return status;
        }
        if (p.length == 5 && p[1].equals("recording") && p[4].equals("content")) {
            return recording(Integer.parseInt(p[3]), query, account);
        }
        throw new Reply(404, "Not found");
    }

    private Object moduleItems(int moduleId, String what, JsonObject account) throws Reply {
        JsonArray items = data.getAsJsonObject("items").getAsJsonArray(String.valueOf(moduleId));
        if (items == null) throw new Reply(404, "No such module");
        JsonArray result = new JsonArray();
        switch (what) {
            case "tags":
                for (JsonElement i : items) {
                    JsonObject itemTags = new JsonObject();
                    itemTags.add("id", i.getAsJsonObject().get("id"));
                    itemTags.add("tagIds", i.getAsJsonObject().get("tagIds"));
                    result.add(itemTags);
                }
                return result;
            case "favorite":
                JsonObject favorites = data.getAsJsonObject("favorites").getAsJsonObject(account.get("id").getAsString());
                return favorites != null && favorites.has(String.valueOf(moduleId))
                        ? favorites.get(String.valueOf(moduleId)) : result;
            case "permitted":
            case "":
                for (JsonElement i : items) {
                    if (what.isEmpty() || permitted(account, i.getAsJsonObject())) result.add(served(i.getAsJsonObject()));
                }
                return result;
            default:
                int itemId = Integer.parseInt(what);
                for (JsonElement i : items) {
                    if (i.getAsJsonObject().get("id").getAsInt() == itemId) return served(i.getAsJsonObject());
                }
                throw new Reply(404, "No such item");
        }
    }

    /** An item as the server sends it, with its media URL on this server. */
    private JsonObject served(JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (copy.has("source")) copy.addProperty("source", baseUrl() + copy.get("source").getAsString());
        return copy;
    }

    private boolean permitted(JsonObject account, JsonObject item) {
        JsonElement permitted = account.get("permitted");
        if (permitted.isJsonPrimitive()) return permitted.getAsString().equals("all");
        return permitted.getAsJsonArray().contains(item.get("id"));
    }

    private List<Integer> mostWatched(int moduleId) {
        Map<Integer, Integer> counts = new HashMap<>();
        synchronized (statistics) {
            for (JsonObject s : statistics) {
                if (s.get("moduleId").getAsInt() != moduleId) continue;
                for (JsonElement r : s.getAsJsonArray("requestList")) {
                    counts.merge(r.getAsJsonObject().get("itemId").getAsInt(), 1, Integer::sum);
                }
            }
        }
        List<Integer> ids = new ArrayList<>(counts.keySet());
        ids.sort((a, b) -> counts.get(b) - counts.get(a));
        return ids;
    }

    /** Each channel's shows on that date; a show runs until the next one, the last until midnight. */
    private List<Map<String, Object>> epg(String date) throws Reply {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat(DATE_FORMAT).parse(date));
        } catch (ParseException e) {
            throw new Reply(400, "Bad date " + date);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        int channel = 0;
        for (Map.Entry<String, JsonElement> schedule : data.getAsJsonObject("schedules").entrySet()) {
            channel++;
            JsonArray shows = schedule.getValue().getAsJsonArray();
            List<Map<String, Object>> epgs = new ArrayList<>();
            for (int i = 0; i < shows.size(); i++) {
                JsonObject show = shows.get(i).getAsJsonObject();
                Map<String, Object> epg = new LinkedHashMap<>();
                long dayNumber = (day.getTimeInMillis() + day.getTimeZone().getOffset(day.getTimeInMillis())) / 86400000L;
                epg.put("id", (channel * 100000L + dayNumber % 100000) * 100 + i);
                epg.put("name", show.get("name").getAsString());
                epg.put("description", show.get("description").getAsString());
                epg.put("start", at(day, show.get("start").getAsString()));
                epg.put("stop", i + 1 < shows.size() ? at(day, shows.get(i + 1).getAsJsonObject().get("start").getAsString())
                        : at(day, "24:00"));
                epgs.add(epg);
            }
            Map<String, Object> channelEpg = new LinkedHashMap<>();
            channelEpg.put("idEpg", schedule.getKey());
            channelEpg.put("epgs", epgs);
            result.add(channelEpg);
        }
        return result;
    }

    private static Date at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3)));
        return c.getTime();
    }

    /** A recording URL on this server for the span, within the account's timeshift days. */
    private JsonObject recording(int channelId, Map<String, String> query, JsonObject account) throws Reply {
        JsonObject channel = null;
        for (Map.Entry<String, JsonElement> module : data.getAsJsonObject("items").entrySet()) {
            for (JsonElement i : module.getValue().getAsJsonArray()) {
                if (i.getAsJsonObject().get("id").getAsInt() == channelId) channel = i.getAsJsonObject();
            }
        }
        if (channel == null || !channel.has("recordingOption")
                || !channel.get("recordingOption").getAsString().contains("TIMESHIFT")) {
            throw new Reply(404, "No timeshift on channel " + channelId);
        }
        boolean knownDevice = false;
        for (JsonObject device : devices.values()) {
            knownDevice |= device.get("id").getAsString().equals(query.get("device"));
        }
        if (!knownDevice) throw new Reply(400, "Unknown device " + query.get("device"));
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT_TIMESHIFT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        Date start;
        Date stop;
        try {
            start = sdf.parse(query.get("start"));
            String stopParam = query.get("stop");
            stop = stopParam == null || stopParam.isEmpty() ? now : sdf.parse(stopParam);
        } catch (ParseException | NullPointerException e) {
            throw new Reply(400, "Bad start or stop");
        }
        if (start.after(now) || stop.before(start)) throw new Reply(400, "Span in the future");
        if (start.getTime() < now.getTime() - account.get("timeshiftDays").getAsLong() * 86400000L) {
            throw new Reply(403, "Older than the account's timeshift days");
        }
        String recordingPath = "recordings/" + channelId + "-" + start.getTime() / 1000 + "-" + stop.getTime() / 1000 + ".m3u8";
        media.put(recordingPath, "hls");
        JsonObject timeshift = new JsonObject();
        timeshift.addProperty("url", baseUrl() + recordingPath);
        return timeshift;
    }

    private void serveMedia(HttpExchange ex, String path) throws IOException, Reply {
        if (media.containsKey(path) && media.get(path).equals("hls")) {
            String segment = path.substring(path.lastIndexOf('/') + 1).replace(".m3u8", ".mp3");
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:0.5,\n" + segment + "\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.US_ASCII));
        } else if (media.containsKey(path)) {
            send(ex, 200, "audio/mpeg", mp3(60 * 38));
        } else if (path.endsWith(".mp3") && "hls".equals(media.get(path.replaceAll("\\.mp3$", ".m3u8")))) {
            // A known playlist's packed audio segment.
            send(ex, 200, "audio/mpeg", mp3(20));
        } else {
            throw new Reply(404, "No media " + path);
        }
    }

    /** MPEG-1 Layer III frames of silence, 26 ms each (128 kbit/s, 44.1 kHz, mono). */
    private static byte[] mp3(int frames) {
        byte[] mp3 = new byte[417 * frames];
        for (int i = 0; i < mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x90;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /** A plain solid-colour PNG whose colour follows the id. */
    private static byte[] image(int id) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((id * 37 % 360) / 360f, 0.6f, 0.8f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject account(int id) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("id").getAsInt() == id) return a.getAsJsonObject();
        }
        throw new IllegalStateException("No account " + id);
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) query.put(URLDecoder.decode(pair, "UTF-8"), "");
            else query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
