/*
 * Stand-in for the app's backend server (user API and video feeds), which cannot be had here.
 * All state is in memory; the catalogue and media files are read from the class path.
 * Used by the Robolectric tests and the start command, in the same JVM as the app.
 */
package com.zennotec.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennotec.constants.WebConstants;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String USER_API = URI.create(WebConstants.BASE_URL).getPath();
    private static final long FIRST_PAGE_ID = 34242422L;
    private static final int PAGE_SIZE = 4;

    private static class User {
        String id, username, mobile, password, referralCode, imei, token, uniqueId, otp;
        BigDecimal balance = new BigDecimal("100");
        final List<User> referrals = new ArrayList<>();
        final List<String[]> notifications = new ArrayList<>(); // {message, date}, oldest first
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final JsonObject catalogue;
    private HttpServer server;
    private ExecutorService executor;

    private BackendServer(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    public static BackendServer start(int port) throws IOException {
        JsonObject catalogue;
        try (InputStream in = BackendServer.class.getResourceAsStream("/catalogue.json")) {
            if (in == null) throw new IOException("catalogue.json is not on the class path");
            catalogue = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        BackendServer b = new BackendServer(catalogue);
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.server.createContext("/", b::handle);
        b.executor = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.executor);
        b.server.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String sentOtp(String mobile) {
        User u = usersByMobile.get(mobile);
        return u == null ? null : u.otp;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // Routing is by path only; the app rewrites scheme, host and port to url().
    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] file;
            if (path.startsWith(USER_API)) {
                sendJson(ex, 200, userApi(path.substring(USER_API.length()), body));
            } else if (path.equals("/jigo_video/api1.php")) {
                sendJson(ex, 200, categories());
            } else if (path.equals("/jigo_video/api2.php")) {
                sendJson(ex, 200, categoryVideos(formField(body, "category_name")));
            } else if (path.equals("/vrinda/v1/home.php")) {
                sendJson(ex, 200, feedPage(formField(ex.getRequestURI().getRawQuery(), "vrinda_id")));
            } else if ((file = path.startsWith("/media/") ? media(path.substring(7)) : null) != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "video/mp4", file);
            } else {
                sendJson(ex, 404, reply("0", "Not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] media(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) return null;
        try (InputStream in = BackendServer.class.getResourceAsStream("/media/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** One field of a urlencoded form or query string, "" if absent. */
    private static String formField(String form, String name) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                return kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private String mediaUrl(String file) {
        return url() + "/media/" + file;
    }

    // ---- video feeds

    private JsonObject categories() {
        JsonArray data = new JsonArray();
        for (JsonElement c : catalogue.getAsJsonArray("categories")) {
            String name = str(c, "name");
            if (name.equals("Duet_Video")) continue;
            JsonObject item = new JsonObject();
            item.addProperty("category_name", name);
            JsonArray videos = c.getAsJsonObject().getAsJsonArray("videos");
            for (int i = 0; i < videos.size() && i < 8; i++) {
                item.addProperty("thumburl" + (i + 1), mediaUrl(str(videos.get(i), "thumb")));
            }
            data.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("msg", data.size() + " categories");
        result.addProperty("success", "1");
        result.addProperty("error_code", "0");
        result.add("data", data);
        return result;
    }

    private JsonObject categoryVideos(String name) {
        JsonArray data = new JsonArray();
        for (JsonElement c : catalogue.getAsJsonArray("categories")) {
            if (!str(c, "name").equals(name)) continue;
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("videos")) {
                JsonObject item = new JsonObject();
                item.addProperty("videourl", mediaUrl(str(v, "video")));
                item.addProperty("thumburl", mediaUrl(str(v, "thumb")));
                data.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    private JsonArray feedPage(String vrindaId) {
        JsonArray page = new JsonArray();
        JsonArray feed = catalogue.getAsJsonArray("feed");
        long number;
        try {
            number = Long.parseLong(vrindaId) - FIRST_PAGE_ID;
        } catch (NumberFormatException e) {
            return page;
        }
        if (number < 0 || number >= (feed.size() + PAGE_SIZE - 1) / PAGE_SIZE) return page;
        for (int i = (int) number * PAGE_SIZE; i < Math.min((number + 1) * PAGE_SIZE, feed.size()); i++) {
            JsonElement entry = feed.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("vrinda_id", String.valueOf(1000 + i));
            item.addProperty("text_description", str(entry, "description"));
            item.addProperty("image_url", str(entry, "thumb").isEmpty() ? "" : mediaUrl(str(entry, "thumb")));
            item.addProperty("video_url", mediaUrl(str(entry, "video")));
            item.addProperty("Tags", str(entry, "tags"));
            page.add(item);
        }
        return page;
    }

    // ---- user API

    private synchronized JsonObject userApi(String endpoint, String body) {
        JsonObject d = new JsonObject();
        try {
            JsonElement data = new JsonParser().parse(body).getAsJsonObject().get("data");
            if (data != null && data.isJsonObject()) d = data.getAsJsonObject();
        } catch (RuntimeException e) {
            // unreadable body: every required field counts as missing
        }
        String[] required = switch (endpoint) {
            case "registration" -> new String[] {"first_name", "last_name", "mobile_number", "password"};
            case "login" -> new String[] {"mobile_number", "password"};
            case "verifyOTP" -> new String[] {"user_id", "unique_id", "code"};
            case "changePassword" -> new String[] {"user_id", "unique_id", "old_password", "new_password"};
            case "homeScreen" -> new String[] {"user_id", "unique_id", "balance"};
            case "redeemNow" -> new String[] {"user_id", "unique_id", "mobile_number", "amount"};
            case "referralCount", "userNotification" -> new String[] {"user_id", "unique_id"};
            default -> null;
        };
        if (required == null) return reply("0", "Unknown request");
        for (String name : required) {
            if (field(d, name).isEmpty()) return reply("0", "Missing field: " + name);
        }
        if (endpoint.equals("registration")) return register(d);
        if (endpoint.equals("login")) return login(d);

        User u = usersById.get(field(d, "user_id"));
        if (u == null || !u.uniqueId.equals(field(d, "unique_id"))) return reply("0", "Invalid user");
        switch (endpoint) {
            case "verifyOTP":
                if (!u.otp.equals(field(d, "code"))) return reply("0", "Invalid OTP");
                return reply("1", "OTP verified");
            case "changePassword":
                if (!u.password.equals(field(d, "old_password"))) return reply("0", "Current password is wrong");
                u.password = field(d, "new_password");
                return reply("1", "Password changed successfully");
            case "homeScreen": {
                BigDecimal amount = positiveAmount(field(d, "balance"));
                if (amount == null) return reply("0", "Enter a valid amount");
                u.balance = u.balance.add(amount);
                JsonObject result = reply("1", "Balance updated");
                result.addProperty("new_balance", money(u.balance));
                return result;
            }
            case "redeemNow": {
                BigDecimal amount = positiveAmount(field(d, "amount"));
                if (amount == null) return reply("0", "Enter a valid amount");
                if (amount.compareTo(u.balance) > 0) return reply("0", "Insufficient balance");
                u.balance = u.balance.subtract(amount);
                String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                u.notifications.add(new String[] {"Your redeem request of Rs. " + money(amount) + " to "
                        + field(d, "mobile_number") + " has been received.", date});
                return reply("1", "Redeem request received");
            }
            case "referralCount": {
                JsonArray list = new JsonArray();
                for (User r : u.referrals) list.add(object("username", r.username, "mobile", r.mobile));
                JsonObject result = reply("1", list.size() + " referral(s)");
                result.add("data", list);
                return result;
            }
            default: { // userNotification, newest first
                JsonArray list = new JsonArray();
                for (int i = u.notifications.size() - 1; i >= 0; i--) {
                    list.add(object("message", u.notifications.get(i)[0], "noti_date", u.notifications.get(i)[1]));
                }
                JsonObject result = reply("1", list.size() + " notification(s)");
                result.add("data", list);
                return result;
            }
        }
    }

    private JsonObject register(JsonObject d) {
        if (usersByMobile.containsKey(field(d, "mobile_number"))) return reply("0", "Mobile number already registered");
        User u = new User();
        u.id = String.valueOf(usersById.size() + 1);
        u.username = field(d, "first_name") + " " + field(d, "last_name");
        u.mobile = field(d, "mobile_number");
        u.password = field(d, "password");
        u.imei = field(d, "imei_number");
        u.token = field(d, "token");
        u.uniqueId = UUID.randomUUID().toString();
        u.otp = String.format("%04d", random.nextInt(10000));
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            u.referralCode = code.toString();
        } while (findByReferralCode(u.referralCode) != null);
        User referrer = findByReferralCode(field(d, "referral_code"));
        if (referrer != null) referrer.referrals.add(u);
        usersById.put(u.id, u);
        usersByMobile.put(u.mobile, u);
        System.out.println("OTP for " + u.mobile + ": " + u.otp);
        JsonObject result = reply("1", "Registration successful");
        result.add("data", userJson(u));
        return result;
    }

    private JsonObject login(JsonObject d) {
        User u = usersByMobile.get(field(d, "mobile_number"));
        if (u == null || !u.password.equals(field(d, "password"))) return reply("0", "Invalid mobile number or password");
        u.token = field(d, "token");
        u.imei = field(d, "imei_number");
        JsonObject result = reply("1", "Login successful");
        result.add("data", userJson(u));
        return result;
    }

    private User findByReferralCode(String code) {
        for (User u : usersById.values()) {
            if (u.referralCode.equalsIgnoreCase(code)) return u;
        }
        return null;
    }

    private static JsonObject userJson(User u) {
        return object("user_id", u.id, "username", u.username, "password", u.password,
                "user_referral", u.referralCode, "welcome_balance", "100",
                "referral_count", String.valueOf(u.referrals.size()), "mobile", u.mobile, "imei", u.imei,
                "token", u.token, "status", "1", "balance", money(u.balance), "unique_id", u.uniqueId);
    }

    // ---- helpers

    private static JsonObject reply(String status, String message) {
        return object("status", status, "message", message);
    }

    /** A JSON object of string properties given as key, value, key, value, ... */
    private static JsonObject object(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static String str(JsonElement o, String name) {
        return o.getAsJsonObject().get(name).getAsString();
    }

    /** Trimmed string value of a request field, "" if absent or not a plain value. */
    private static String field(JsonObject d, String name) {
        JsonElement e = d.get(name);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static BigDecimal positiveAmount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text);
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
