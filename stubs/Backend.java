// Stand-in for the learning portal's web backend, which can't be had here. It answers every
// endpoint of the app's ApiService over HTTPS and computes each reply from the JSON files in its
// data folder, read again on every request.
// Run: java -cp gson.jar stubs/Backend.java DATA_DIR KEYSTORE.p12 [PORT]
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    private static final Gson GSON = new Gson();
    private static Path data;

    public static void main(String[] args) throws Exception {
        data = Path.of(args[0]);
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("backend stand-in on https://127.0.0.1:" + port + ", data " + data);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            GSON.fromJson(body, JsonObject.class).entrySet().forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
        } else {
            parseForm(body, params);
        }
        JsonElement reply;
        try {
            reply = reply(ex.getRequestURI().getPath(), params);
        } catch (Exception e) {
            reply = null;
        }
        byte[] out = reply == null ? "{\"error\":\"Not found\"}".getBytes() : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JsonElement reply(String path, Map<String, String> p) throws IOException {
        if (path.equals("/app_version.json")) return load("app_version.json");
        String[] parts = path.split("/"); // "", "user", area, "app", endpoint
        if (parts.length != 5 || !parts[1].equals("user") || !parts[3].equals("app")) return null;
        JsonObject area = load(parts[2] + ".json");
        switch (parts[2] + "/" + parts[4]) {
            case "classroom/app.php":
            case "mcqbatch/app.php":
            case "live/live_login.php":
                return login(area, p, false);
            case "classroom/fetch_units.php":
            case "mcqbatch/fetch_units.php":
                return wrap("units", area.get("units"));
            case "classroom/user_materials_api.php":
                return where(area.getAsJsonArray("materials"), "unit_id", p.get("uid"));
            case "classroom/modelqtn_api.php":
            case "mcqbatch/modelqtn_api.php":
                return where(area.getAsJsonArray("questions"), "unit_id", p.get("uid"));
            case "course/app.php":
                return area.get("courses");
            case "course/applogin_api.php":
                return login(area, p, true);
            case "course/appsec_api.php": {
                JsonObject r = new JsonObject();
                boolean known = !where(area.getAsJsonArray("courses"), "id", p.get("course_id")).isEmpty();
                r.addProperty("status", known ? "success" : "error");
                r.addProperty("course_id", Integer.parseInt(p.get("course_id")));
                r.add("sections", where(area.getAsJsonArray("sections"), "course_id", p.get("course_id")));
                return r;
            }
            case "course/appmat_api.php": {
                JsonArray found = where(where(area.getAsJsonArray("sections"), "course_id", p.get("course_id")), "id", p.get("section"));
                JsonObject r = new JsonObject();
                r.addProperty("success", !found.isEmpty());
                if (found.isEmpty()) {
                    r.addProperty("error", "No material found for this section");
                } else {
                    JsonObject s = found.get(0).getAsJsonObject();
                    r.add("section_name", s.get("course_section_name"));
                    r.add("study_link", s.get("study_link"));
                    r.add("video_link", s.get("video_link"));
                }
                return r;
            }
            case "live/get_live_link.php":
                return wrap("link", area.get("link"));
            case "live/get_live_smat.php": {
                JsonObject r = wrap("files", area.get("files"));
                r.addProperty("success", !area.getAsJsonArray("files").isEmpty());
                return r;
            }
            case "live/live_mcq_api.php":
                return wrap("mcqs", area.get("mcqs"));
            case "live/get_live_classes.php":
                return area.get("classes");
            default:
                return null;
        }
    }

    /** A user whose username and password match, and for a course also its course_id. */
    private static JsonObject login(JsonObject area, Map<String, String> p, boolean course) {
        JsonArray users = where(where(area.getAsJsonArray("users"), "username", p.get("username")), "password", p.get("password"));
        if (course) users = where(users, "course_id", p.get("course_id"));
        JsonObject r = new JsonObject();
        r.addProperty("success", !users.isEmpty());
        if (users.isEmpty()) {
            r.addProperty("message", course ? "Invalid username or password for this course" : "Invalid username or password");
        } else {
            JsonObject user = users.get(0).getAsJsonObject();
            r.addProperty("message", "Login successful");
            r.add("username", user.get("username"));
            r.add("name", user.get("name"));
        }
        return r;
    }

    private static JsonArray where(JsonArray items, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(key);
            if (v != null && value != null && v.getAsString().equals(value)) out.add(item);
        }
        return out;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject r = new JsonObject();
        r.add(key, value);
        return r;
    }

    private static JsonObject load(String name) throws IOException {
        return GSON.fromJson(Files.readString(data.resolve(name)), JsonObject.class);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
