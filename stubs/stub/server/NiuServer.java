/*
 * Stand-in for the app's back end: a small HTTP server on this machine that speaks NiuAsyncHttp's
 * protocol (a POST of {"service", "data", "files"}, answered with {"body": {"code", "desc",
 * "content"}}). Its records come from stubs/server-data.json and change as the requests say.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class NiuServer {
    public static final int DEFAULT_PORT = 8090;
    public static final String DATA_FILE = "stubs/server-data.json";
    /** A dispatch's dispatchStatus, in the app's codes. */
    public static final String WAITING = "1141010", DEPARTED = "1141020", SIGNED = "1141030";

    /** One service number's handler: answers the content, or throws Refusal. */
    public interface Service {
        JsonElement handle(JsonObject data, JsonArray files) throws Refusal;
    }

    /** A refused request: a negative code and its desc. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** The records: the data file's root object, changed in place by the services. */
    public final JsonObject db;
    /** Where uploaded files are written. */
    public final File uploads;
    private final Map<Integer, Service> services = new HashMap<>();
    private HttpServer http;

    public NiuServer(JsonObject db) throws IOException {
        this.db = db;
        this.uploads = Files.createTempDirectory("niu-uploads").toFile();
    }

    /** The records of the data file, read anew. */
    public static JsonObject loadData() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void register(int service, Service handler) {
        services.put(service, handler);
    }

    public NiuServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            JsonObject request;
            try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = JsonParser.parseReader(in).getAsJsonObject();
            }
            byte[] reply = answer(request).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The reply root for one request. */
    public synchronized JsonObject answer(JsonObject request) {
        JsonObject body = new JsonObject();
        int number = request.get("service").getAsInt();
        Service service = services.get(number);
        try {
            if (service == null) {
                throw new Refusal(-1, "未知服务 " + number);
            }
            JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
            JsonArray files = request.has("files") ? request.getAsJsonArray("files") : new JsonArray();
            JsonElement content = service.handle(data, files);
            body.addProperty("code", 0);
            body.addProperty("desc", "成功");
            body.add("content", content == null ? JsonNull.INSTANCE : content);
        } catch (Refusal r) {
            body.addProperty("code", r.code);
            body.addProperty("desc", r.getMessage());
            body.add("content", JsonNull.INSTANCE);
        }
        JsonObject root = new JsonObject();
        root.add("body", body);
        return root;
    }

    /** The record of the array in db whose key field equals value, or a refusal naming what. */
    public JsonObject find(String array, String key, String value, String what) throws Refusal {
        for (JsonElement e : db.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(-2, what + "不存在");
    }

    /** A request field as text, or a refusal when it is missing. */
    public static String text(JsonObject data, String key) throws Refusal {
        JsonElement v = data.get(key);
        if (v == null || v.isJsonNull() || v.getAsString().isEmpty()) {
            throw new Refusal(-3, "缺少 " + key);
        }
        return v.getAsString();
    }

    /** Writes each uploaded file under uploads and answers their paths by field name. */
    public JsonObject saveFiles(JsonArray files) throws IOException {
        JsonObject saved = new JsonObject();
        for (JsonElement e : files) {
            JsonObject f = e.getAsJsonObject();
            File out = new File(uploads, System.nanoTime() + "-" + f.get("fileName").getAsString());
            Files.write(out.toPath(), Base64.getDecoder().decode(f.get("content").getAsString()));
            String field = f.get("fieldName").getAsString();
            if (!saved.has(field)) {
                saved.add(field, new JsonArray());
            }
            saved.getAsJsonArray(field).add(out.getPath());
        }
        return saved;
    }

    /** The server with every service of the app registered. */
    public static NiuServer withServices(JsonObject db) throws IOException {
        NiuServer server = new NiuServer(db);
        RatingServices.register(server);
        TrackServices.register(server);
        DispatchServices.register(server);
        ScanServices.register(server);
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        NiuServer server = withServices(loadData()).start(port);
        System.out.println("NiuServer on http://127.0.0.1:" + port + "/ (" + server.uploads + ")");
    }
}
