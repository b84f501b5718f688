// STAND-IN for the courier web service (see the class comment below and README.md).
package courierservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the courier company's web service, which can't be had here. It listens on
 * 127.0.0.1 and answers POST /WebServices/WS.php?type=NAME with the form fields the app's request
 * tasks send, replying {"DATA":[...]} in the shape of the Model class each task parses. It works
 * from the seed data in stubs/seed.json (users, shipments with their history, delivery run sheets
 * whose "day" counts from the day it starts) and keeps what it is sent in memory while it runs.
 * Images (the seed's and uploaded signatures) are served at /images/NAME.
 *
 * Run: courierservice.CourierService [seed file], on the port that -DstubPort gives (8080 by
 * default); README.md has the command.
 */
public class CourierService {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private final HttpServer server;
    private final JsonObject seed;
    private final Path seedDir;
    private final LocalDate today = LocalDate.now();
    private final Map<String, byte[]> images = new HashMap<>();
    /** What pickup_request, rate_inquiry and contact_us were sent, by operation. */
    public final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public CourierService(int port, String seedFile) throws IOException {
        Path seedPath = Paths.get(seedFile);
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8)).getAsJsonObject();
        seedDir = seedPath.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/WebServices/WS.php", this::service);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** The address to put in Utils.URL_SERVER_ADDRESS: an API name is appended to it. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/WebServices/WS.php?type=";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CourierService service = new CourierService(Integer.getInteger("stubPort", 8080),
                args.length > 0 ? args[0] : "stubs/seed.json");
        System.out.println("Stand-in courier service at " + service.address());
    }

    private synchronized void service(HttpExchange exchange) throws IOException {
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String type = decode(exchange.getRequestURI().getRawQuery()).getOrDefault("type", "");
        List<JsonObject> rows;
        try {
            rows = answer(type, form);
        } catch (Refusal refusal) {
            JsonObject row = new JsonObject();
            row.addProperty("result", "fail");
            row.addProperty("msg", refusal.getMessage());
            rows = List.of(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("DATA", new Gson().toJsonTree(rows));
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] data = images.get(name);
        if (data == null && name.matches("[\\w.-]+") && Files.isRegularFile(seedDir.resolve(name))) {
            data = Files.readAllBytes(seedDir.resolve(name));
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", data);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    private List<JsonObject> answer(String type, Map<String, String> form) throws Refusal {
        switch (type) {
            case "login": {
                for (JsonObject user : list("users")) {
                    if (str(user, "mobile_no").equals(form.get("mobile_no")) && str(user, "password").equals(form.get("password"))) {
                        return List.of(success("Login successful", "user_id", str(user, "user_id")));
                    }
                }
                throw new Refusal("Invalid mobile number or password");
            }
            case "view_profile": {
                JsonObject user = find("users", "user_id", form.get("id"));
                if (user == null) {
                    throw new Refusal("No user with id " + form.get("id"));
                }
                return List.of(success("", "full_name", str(user, "full_name"), "address", str(user, "address"),
                        "mobile_no", str(user, "mobile_no")));
            }
            case "pickup_request":
            case "rate_inquiry":
            case "contact_us": {
                List<Map<String, String>> stored = received.computeIfAbsent(type, t -> new ArrayList<>());
                stored.add(form);
                String what = type.equals("pickup_request") ? "pickup request" : type.equals("rate_inquiry") ? "rate inquiry" : "message";
                return List.of(success("Thank you " + form.getOrDefault("name", "") + ", your " + what
                        + " (no. " + stored.size() + ") has been received. We will contact you soon."));
            }
            case "shipment_tracking": {
                JsonObject shipment = find("shipments", "awb_no", form.get("awb_no"));
                if (shipment == null) {
                    throw new Refusal("No shipment found for AWB number " + form.get("awb_no"));
                }
                JsonArray track = new JsonArray();
                for (JsonElement step : shipment.getAsJsonArray("history")) {
                    JsonObject row = step.getAsJsonObject().deepCopy();
                    row.addProperty("image_path", imageUrl(str(row, "image")));
                    row.remove("image");
                    track.add(row);
                }
                JsonObject row = success("", "awb_no", str(shipment, "awb_no"), "booking_date", str(shipment, "booking_date"),
                        "origin", str(shipment, "origin"), "destination", str(shipment, "destination"));
                row.add("track_status", track);
                return List.of(row);
            }
            case "drs_list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject drs : list("drs")) {
                    String date = drsDate(drs);
                    if (str(drs, "delivery_person_id").equals(form.get("delivery_person_id")) && date.equals(form.get("date"))) {
                        rows.add(success("", "id", str(drs, "id"), "date", date, "number", str(drs, "number"),
                                "area_name", str(drs, "area_name"), "time", str(drs, "time"),
                                "total_shipment", String.valueOf(drs.getAsJsonArray("awbs").size())));
                    }
                }
                if (rows.isEmpty()) {
                    throw new Refusal("No DRS found for " + form.get("date"));
                }
                return rows;
            }
            case "drs_detail_list": {
                JsonObject drs = find("drs", "id", form.get("drs_master_id"));
                if (drs == null) {
                    throw new Refusal("No DRS found");
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement awb : drs.getAsJsonArray("awbs")) {
                    rows.add(detailRow(awb.getAsJsonObject()));
                }
                return rows;
            }
            case "check_awb_no":
                return List.of(detailRow(outForDelivery(form.get("awb_no"), form.get("delivery_person_id"))));
            case "return_awb_no": {
                if (form.getOrDefault("reason", "").trim().isEmpty()) {
                    throw new Refusal("Reason to return is required");
                }
                List<JsonObject> awbs = outForDelivery(form.getOrDefault("awb_no", "").split(","), form.get("delivery_person_id"));
                for (JsonObject awb : awbs) {
                    awb.addProperty("drs_status", "returned");
                    addHistory(str(awb, "awb_no"), "Returned To", form.get("reason"), "");
                }
                return List.of(success(awbs.size() + " shipment(s) returned"));
            }
            case "drs_detail_upload_image": {
                List<JsonObject> awbs = outForDelivery(form.getOrDefault("awb_no", "").split(","), form.get("delivery_person_id"));
                byte[] png;
                try {
                    png = Base64.getDecoder().decode(form.getOrDefault("sign_image", ""));
                } catch (IllegalArgumentException e) {
                    throw new Refusal("Signature image is not valid");
                }
                if (png.length == 0) {
                    throw new Refusal("Signature image is required");
                }
                String name = "sign-" + (images.size() + 1) + ".png";
                images.put(name, png);
                for (JsonObject awb : awbs) {
                    awb.addProperty("drs_status", "delivered");
                    awb.addProperty("receiver_name", form.get("receiver_name"));
                    awb.addProperty("receiver_mobile_number", form.get("receiver_mobile_number"));
                    awb.addProperty("sign_image", name);
                    addHistory(str(awb, "awb_no"), "Delivered", "Received by " + form.get("receiver_name"), name);
                }
                return List.of(success(awbs.size() + " shipment(s) delivered"));
            }
            default:
                throw new Refusal("Unknown request type " + type);
        }
    }

    /** The DRS rows of these AWBs, each of which must be out for delivery with this person. */
    private List<JsonObject> outForDelivery(String[] awbNos, String personId) throws Refusal {
        List<JsonObject> awbs = new ArrayList<>();
        for (String awbNo : awbNos) {
            awbs.add(outForDelivery(awbNo.trim(), personId));
        }
        return awbs;
    }

    private JsonObject outForDelivery(String awbNo, String personId) throws Refusal {
        JsonObject found = null;
        for (JsonObject drs : list("drs")) {
            for (JsonElement element : drs.getAsJsonArray("awbs")) {
                JsonObject awb = element.getAsJsonObject();
                if (!str(awb, "awb_no").equalsIgnoreCase(awbNo)) {
                    continue;
                }
                if (str(drs, "delivery_person_id").equals(personId) && str(awb, "drs_status").equals("out for delivery")) {
                    return awb;
                }
                found = str(drs, "delivery_person_id").equals(personId) ? awb : found;
            }
        }
        if (found != null) {
            throw new Refusal("AWB number " + awbNo + " is " + str(found, "drs_status"));
        }
        throw new Refusal("AWB number " + awbNo + " is not out for delivery with you");
    }

    private JsonObject detailRow(JsonObject awb) {
        JsonObject shipment = find("shipments", "awb_no", str(awb, "awb_no"));
        return success("", "id", str(awb, "id"), "awb_no", str(awb, "awb_no"),
                "shipment_master_id", shipment == null ? "" : str(shipment, "id"),
                "consignee_name", str(awb, "consignee_name"), "receiver_name", str(awb, "receiver_name"),
                "receiver_mobile_number", str(awb, "receiver_mobile_number"), "no_package", str(awb, "no_package"),
                "amount", str(awb, "amount"), "to_pay", str(awb, "to_pay"), "drs_status", str(awb, "drs_status"),
                "sign_image", imageUrl(str(awb, "sign_image")));
    }

    private void addHistory(String awbNo, String status, String detail, String image) {
        JsonObject shipment = find("shipments", "awb_no", awbNo);
        if (shipment == null) {
            return;
        }
        JsonArray history = shipment.getAsJsonArray("history");
        JsonObject step = new JsonObject();
        step.addProperty("status", status);
        step.addProperty("date", LocalDate.now().format(DAY));
        step.addProperty("time", LocalTime.now().format(TIME));
        step.addProperty("branch_name", str(shipment, "destination"));
        step.addProperty("other_detail", detail);
        step.addProperty("image", image);
        history.add(step);
    }

    private String drsDate(JsonObject drs) {
        return today.plusDays(drs.get("day").getAsLong()).format(DAY);
    }

    private String imageUrl(String name) {
        return name.isEmpty() ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + name;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray(name)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject item : list(name)) {
            if (str(item, key).equalsIgnoreCase(value == null ? "" : value.trim())) {
                return item;
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject success(String msg, String... fields) {
        JsonObject row = new JsonObject();
        row.addProperty("result", "success");
        row.addProperty("msg", msg);
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return row;
    }
}
