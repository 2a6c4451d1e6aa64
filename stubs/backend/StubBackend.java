package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend and the AEPS API, which can't be had here: one HTTP server on
 * this machine that answers each call the app makes from stubs/backend.json and the request.
 */
public class StubBackend {
    private final HttpServer server;
    private final JsonObject data;
    private final Set<String> loggedOut = new HashSet<>();
    private final Map<String, JsonObject> references = new HashMap<>();

    public StubBackend(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** What the login screen would save for a user of the data: null for an unknown login id. */
    public Map<String, String> login(String loginId) {
        JsonObject user = user("login_id", loginId);
        if (user == null) return null;
        Map<String, String> session = new HashMap<>();
        session.put("user_id", user.get("user_id").getAsString());
        session.put("username", loginId);
        session.put("user_key", user.get("user_key").getAsString());
        session.put("login_status", "login");
        session.put("session_saved", "true");
        return session;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/splash/")) {
            Path image = Paths.get("stubs/images", path.substring("/splash/".length()));
            send(exchange, Files.isRegularFile(image) ? 200 : 404, Files.isRegularFile(image) ? Files.readAllBytes(image) : new byte[0]);
            return;
        }
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!path.equals("/aeps/process")) form.putAll(parse(body));
        JsonObject answer;
        switch (path) {
            case "/home_data": answer = homeData(form.get("login_id")); break;
            case "/banners": answer = banners(exchange); break;
            case "/log_report": answer = logReport(form.get("user_code"), "this device"); break;
            case "/log_all_report": answer = logReport(form.get("user_code"), "all devices"); break;
            case "/user_payment_requests": answer = paymentRequests(form.get("user_code")); break;
            case "/aeps/banks": answer = aepsBanks(form); break;
            case "/aeps/initiate": answer = aepsInitiate(form); break;
            case "/aeps/process": answer = aepsProcess(JsonParser.parseString(body).getAsJsonObject(), form.get("type")); break;
            default: send(exchange, 404, new byte[0]); return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject homeData(String loginId) {
        JsonObject user = user("login_id", loginId);
        if (user == null) return answer("FAILED", "Unknown user " + loginId);
        if (loggedOut.contains(loginId)) return answer("FAILED", loginId + " is logged out");
        if (user.get("login_otp").getAsBoolean()) return answer("LOGINOTP", "Enter the OTP sent to " + loginId);
        JsonObject answer = answer("SUCCESS", "Welcome " + loginId);
        JsonObject home = user.getAsJsonObject("home").deepCopy();
        home.addProperty("login_id", loginId);
        answer.add("data", home);
        return answer;
    }

    private JsonObject banners(HttpExchange exchange) {
        JsonArray banners = new JsonArray();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/splash/";
        for (JsonElement name : data.getAsJsonArray("banners")) banners.add(base + name.getAsString());
        JsonObject answer = answer("899", banners.size() + " banners");
        answer.add("banners", banners);
        return answer;
    }

    private JsonObject logReport(String userCode, String where) {
        JsonObject user = userByCode(userCode);
        if (user == null) return answer("FAILED", "Unknown user code " + userCode);
        loggedOut.add(user.get("login_id").getAsString());
        return answer("LOGOUT", "Logged out of " + where);
    }

    private JsonObject paymentRequests(String userCode) {
        JsonObject user = userByCode(userCode);
        if (user == null) return answer("101", "Unknown user code " + userCode);
        if (!user.has("eko")) return answer("101", "No EkoPay account for " + userCode);
        JsonObject launch = user.getAsJsonObject("eko").deepCopy();
        launch.addProperty("statuscode", "SUCCESS");
        launch.addProperty("status", "EkoPay ready for " + userCode);
        launch.addProperty("user_code", userCode);
        return answer("100", launch.toString());
    }

    private JsonObject aepsBanks(Map<String, String> form) {
        JsonArray banks = data.getAsJsonObject("aeps_banks").getAsJsonArray(form.get("type"));
        if (retailer(form.get("apiToken")) == null) return aeps("ERR", "Invalid apiToken");
        if (banks == null) return aeps("ERR", "Unknown provider " + form.get("type"));
        JsonObject answer = aeps("SUCCESS", banks.size() + " banks");
        answer.add("banks", banks);
        return answer;
    }

    private JsonObject aepsInitiate(Map<String, String> form) {
        JsonObject retailer = retailer(form.get("apiToken"));
        if (retailer == null) return aeps("ERR", "Invalid apiToken");
        JsonObject bank = bank(form.get("type"), form.get("bankId"));
        if (bank == null) return aeps("ERR", "No bank " + form.get("bankId") + " for " + form.get("type"));
        if (form.get("aadhaar") == null || !form.get("aadhaar").matches("\\d{12}")) return aeps("ERR", "Aadhaar must be 12 digits");
        String reference = form.get("type") + "-" + retailer.get("id").getAsString() + "-" + (references.size() + 1);
        JsonObject request = new Gson().toJsonTree(form).getAsJsonObject();
        references.put(reference, request);
        JsonObject answer = aeps("SUCCESS", "Initiated with " + bank.get("name").getAsString());
        answer.addProperty("referenceId", reference);
        return answer;
    }

    private JsonObject aepsProcess(JsonObject request, String type) {
        JsonObject retailer = retailer(request.get("apiToken").getAsString());
        JsonObject initiated = references.get(request.get("referenceId").getAsString());
        if (retailer == null) return aeps("ERR", "Invalid apiToken");
        if (initiated == null || !initiated.get("apiToken").getAsString().equals(request.get("apiToken").getAsString()))
            return aeps("FAILED", "Unknown reference " + request.get("referenceId").getAsString());
        if (!initiated.get("type").getAsString().equals(type)) return aeps("FAILED", "Initiated with " + initiated.get("type").getAsString() + ", not " + type);
        if (request.get("pidData").getAsString().isEmpty()) return aeps("FAILED", "No fingerprint data");
        references.remove(request.get("referenceId").getAsString());
        double balance = retailer.get("balance").getAsDouble() + request.get("amount").getAsDouble();
        retailer.addProperty("balance", balance);
        JsonObject answer = aeps("SUCCESS", "Withdrawal of " + request.get("amount").getAsString() + " done");
        answer.addProperty("referenceId", request.get("referenceId").getAsString());
        answer.addProperty("amount", request.get("amount").getAsString());
        answer.addProperty("balance", String.format("%.2f", balance));
        return answer;
    }

    private JsonObject user(String field, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(field).getAsString().equals(value)) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByCode(String userCode) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().getAsJsonObject("home").get("user_code").getAsString().equals(userCode)) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject retailer(String apiToken) {
        for (JsonElement retailer : data.getAsJsonArray("aeps_retailers")) {
            if (retailer.getAsJsonObject().get("apiToken").getAsString().equals(apiToken)) return retailer.getAsJsonObject();
        }
        return null;
    }

    private JsonObject bank(String type, String bankId) {
        JsonArray banks = type == null ? null : data.getAsJsonObject("aeps_banks").getAsJsonArray(type);
        if (banks == null) return null;
        for (JsonElement bank : banks) {
            if (bank.getAsJsonObject().get("id").getAsString().equals(bankId)) return bank.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject answer(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject aeps(String statuscode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statuscode", statuscode);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
