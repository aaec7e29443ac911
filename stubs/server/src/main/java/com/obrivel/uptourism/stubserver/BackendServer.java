/*
 * Stand-in for the app's own backend web service, which is not served here. It answers the
 * paths the app calls (by the last path segment, under any prefix such as /api/webservice.php)
 * from the hand-written seed file stubs/server/seed.json and from what the app posts, kept in
 * memory. Images it names point back at itself and are served as placeholder PNGs (or the bytes
 * that were uploaded under that name).
 *
 * Run: java -cp <test-classes>:<android-all.jar> com.obrivel.uptourism.stubserver.BackendServer [port] [seed]
 */
package com.obrivel.uptourism.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * One handler for every path. Stored records are JSONObjects, read by tests through
 * {@link #getStored(String)} with the kinds: users, locations, gcm, emergencies, forum,
 * routeupdates, travelupdates, travelermsgs, hotelrequests, bookings, expqueries,
 * activityrequests, payments, chardham, coupons, feedback, cityrequests, travelagents,
 * quizreplies, notificationsread, trips, interim, tourqueries, requests (every call: name, method, params).
 */
public class BackendServer implements HttpHandler {

    public static final String WS_PATH = "/api/webservice.php";
    private static final String TS = "yyyy-MM-dd HH:mm:ss";

    private final JSONObject seed;
    private final Map<String, List<JSONObject>> store = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public BackendServer() throws IOException {
        this("stubs/server/seed.json");
    }

    public BackendServer(String seedPath) throws IOException {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
            loadSeedRecords();
        } catch (JSONException e) {
            throw new IOException("Bad seed " + seedPath, e);
        }
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The value for the app's web-service URL setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + WS_PATH;
    }

    public synchronized List<JSONObject> getStored(String kind) {
        return new ArrayList<>(list(kind));
    }

    public List<JSONObject> getUsers() {
        return getStored("users");
    }

    public List<JSONObject> getRequests() {
        return getStored("requests");
    }

    public synchronized JSONObject findUser(String userNo) {
        return find("users", "userno", userNo);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 1 ? args[1] : "stubs/server/seed.json");
        int p = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on http://127.0.0.1:" + p + WS_PATH);
    }

    // ---------------------------------------------------------------- transport

    static final class Req {
        String name = "";
        String method;
        String host;
        JSONObject common;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JSONObject json;

        String get(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }
    }

    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.US);
            String last = path.replaceAll("/+$", "");
            last = last.substring(last.lastIndexOf('/') + 1);
            if (lower.endsWith(".html")) {
                body = ("<html><body><p>" + seed.getJSONObject("terms").getString("text") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (lower.endsWith(".pdf")) {
                synchronized (this) {
                    body = pdf(last);
                }
                type = "application/pdf";
            } else if (lower.endsWith(".apk")) {
                // the app's package for the upgrade: an empty archive stands in for the new build
                body = new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                type = "application/vnd.android.package-archive";
            } else if (lower.contains("/img/") || lower.matches(".*\\.(png|jpe?g|gif)$")) {
                synchronized (this) {
                    body = uploads.get(last);
                }
                if (body == null) {
                    body = placeholderPng(last.hashCode());
                }
                type = "image/png";
            } else {
                Req r = parse(ex, last);
                JSONObject reply;
                synchronized (this) {
                    JSONObject params = new JSONObject();
                    for (Map.Entry<String, String> e : r.p.entrySet()) {
                        params.put(e.getKey(), e.getValue());
                    }
                    add("requests", o("name", r.name, "method", r.method, "params", params, "time", now()));
                    reply = dispatch(r);
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            type = "application/json; charset=utf-8";
            body = ("{\"status\":\"NOK\",\"result\":{\"message\":" + JSONObject.quote(f.getMessage()) + "}}")
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            type = "application/json; charset=utf-8";
            body = ("{\"status\":\"NOK\",\"result\":{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query string, then a JSON, form or multipart body; the common header gives the caller. */
    private Req parse(HttpExchange ex, String name) throws IOException, JSONException {
        Req r = new Req();
        r.name = name;
        r.method = ex.getRequestMethod();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) {
            r.host = "127.0.0.1:" + port;
        }
        String common = ex.getRequestHeaders().getFirst("common");
        if (common != null) {
            try {
                r.common = new JSONObject(common);
            } catch (JSONException ignored) {
                // a malformed header names no caller
            }
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (body.length == 0) {
            return r;
        }
        if (ct.startsWith("multipart/")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (ct.contains("json") || text.startsWith("{")) {
            r.json = new JSONObject(text);
            for (Iterator<String> it = r.json.keys(); it.hasNext(); ) {
                String k = it.next();
                r.p.put(k, String.valueOf(r.json.get(k)));
            }
        } else {
            parseForm(text, r.p);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2;
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                String fieldName = headerParam(head, "name");
                if (fieldName != null) {
                    if (headerParam(head, "filename") != null) {
                        r.files.put(fieldName, content);
                    } else {
                        r.p.put(fieldName, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- dispatch

    private JSONObject dispatch(Req r) throws Exception {
        switch (r.name) {
            // start: splash, registration, home
            case "getstateappfeature": return stateAppFeature(r);
            case "gettravelnews": return textList("news", strings("news"));
            case "getdrivingtips": return textList("tip", strings("tips"));
            case "getchardhamweather": return textList("weather", charDhamWeatherLines());
            case "getchardhamroadstatus": return textList("road", roadStatusLines());
            case "getreferralmsg": return textList("msg", Collections.singletonList(seed.getString("referral_msg")));
            case "cache_image": return cacheImage(r);
            case "home_screen": return homeScreen(r);
            case "location": return location(r);
            case "getgcmid": return gcmId(r);
            case "activation": return activation(r);
            case "interimreg": return interimReg(r);
            case "homeslider": return homeSlider(r);
            case "getcordinates": return coordinates();
            // destinations, cities, POIs
            case "catlist": return catList(r);
            case "catwisecitylist": return catWiseCityList(r);
            case "getstatelocalinfo": return stateLocalInfo(r);
            case "getstateactivitylist": return stateActivityList(r);
            case "getcitylocalinfo": return cityLocalInfo(r, false);
            case "cityinfopoilist": return cityLocalInfo(r, true);
            case "getcitydetailinfo": return cityDetailInfo(r);
            case "poidetail": return poiDetail(r);
            case "getcouponcode": return couponCode(r);
            case "getcitylist": return cityList();
            case "getfeedbackque": return ok("list", new JSONArray(seed.getJSONArray("feedback_questions").toString()));
            case "termcond":
            case "usrmobtermcond": return ok("result", o("id", seed.getJSONObject("terms").getString("id"),
                    "text", seed.getJSONObject("terms").getString("text")));
            case "createfeedback": return keep("feedback", r, "Thank you for your feedback.");
            case "nearbypoilist": return nearbyPois(r);
            case "getweekendgwlist": return weekendList(r);
            case "gethotelresortlist": return restHouses(r);
            case "getnearbyhomestays": return homeStays(r);
            case "gethomestaydetails": return homeStayDetails(r);
            case "getpyhcitylist": return pyhCityList();
            case "addnewcity": return addNewCity(r);
            case "weather_update": return weatherUpdate(r);
            // experiences and packages
            case "experiencecategorylist": return experienceCategories(r);
            case "experiencesubcategorylist": return experienceSubCategories(r);
            case "getexperiencedetails":
            case "getstateexperiencedetails":
            case "getexperiencedetailsbyid": return experienceDetails(r);
            case "experiencebycriteria": return byCriteria(r, "Exp");
            case "packagebycriteria": return byCriteria(r, "Pkg");
            case "sendexperiencequery": return experienceQuery(r);
            case "mybookingstatus": return myBookingStatus(r);
            case "processchecksum": return processChecksum(r);
            case "confirmexperiencequery": return confirmExperienceQuery(r);
            // price your hotel
            case "priceyourhotelreq": return priceYourHotel(r);
            case "priceyourhotelstatus": return hotelStatus(r, null);
            case "pyhcancellation": return cancelHotelRequest(r);
            case "pyhmyhotels": return myHotels(r);
            case "pyhDetails": return hotelDetails(r);
            case "bookingConfirmation": return bookingConfirmation(r);
            case "pyhBookingConfirm":
            case "pyhbookingconfirm": return pyhBookingConfirm(r);
            // profile, PIN, quiz
            case "profileupdate": return profileUpdate(r);
            case "forgot_password": return forgotPassword(r);
            case "quiz_reply": return quizReply(r);
            // community
            case "travelupdatelist": return travelUpdateList(r);
            case "sendtravelquery": return sendTravelQuery(r);
            case "sendrouteupdates2":
            case "sendrouteupdates": return sendRouteUpdate(r);
            case "getrouteupdates": return routeUpdates();
            case "getrouteupdatedetails": return routeUpdateDetails(r);
            case "routeupdateimage":
            case "travelUpdateImage":
            case "sendPOI": return imageUpload(r);
            case "gettravelupdates": return travelUpdates(r);
            case "sendtravelupdate": return sendTravelUpdate(r);
            case "getrescuerinfo": return rescuers(r);
            case "emergency":
            case "sendemergencymessage": return emergency(r);
            case "getmessage": return cityMessages(r);
            case "getmessagelist": return messageList();
            case "sendtravelermsg": return travelerMessage(r);
            case "userreadnotification": return keep("notificationsread", r, "OK");
            case "registertravelagent": return travelAgent(r);
            case "makeusertripactive": return activateTrip(r);
            case "chardhamreginterim": return charDhamInterim(r);
            case "chardhamregconfirm": return charDhamConfirm(r);
            case "chardhamreglist": return charDhamList(r);
            case "chardhamtourlist": return charDhamTours(r);
            case "chardhamtourquery": return charDhamTourQuery(r);
            case "version": return ok("result", o("vname", seed.getJSONObject("app_version").getString("vname"),
                    "vcode", seed.getJSONObject("app_version").getString("vcode"),
                    "url", "http://" + r.host + "/files/ExploreYourRoute.apk"));
            default:
                throw new Fail(404, "Unknown method " + r.name);
        }
    }

    // ---------------------------------------------------------------- start job

    private JSONObject stateAppFeature(Req r) throws Exception {
        return ok("result", o("app_feature_name", userState(r).optString("feature")));
    }

    private JSONObject textList(String key, List<String> lines) throws Exception {
        JSONArray list = new JSONArray();
        for (String line : lines) {
            list.put(o(key, line));
        }
        return ok("result", o("list", list));
    }

    private List<String> charDhamWeatherLines() throws Exception {
        List<String> lines = new ArrayList<>();
        for (JSONObject w : seedList("chardham_weather")) {
            lines.add(w.getString("name") + ": " + w.getString("max") + "\u00b0C / " + w.getString("min") + "\u00b0C, "
                    + w.getString("cond"));
        }
        return lines;
    }

    /** Road status lines from the live route updates; none blocked gives an empty list. */
    private List<String> roadStatusLines() throws Exception {
        List<String> lines = new ArrayList<>();
        for (JSONObject u : list("routeupdates")) {
            if (u.getString("routestatus").equals("1")) {
                lines.add("Road blocked at " + u.getString("locname"));
            } else if (u.getString("routestatus").equals("2")) {
                lines.add("Road open, drive with caution at " + u.getString("locname"));
            }
        }
        return lines;
    }

    private JSONObject cacheImage(Req r) throws Exception {
        JSONArray wanted = r.json != null ? r.json.optJSONArray("category") : null;
        JSONArray list = new JSONArray();
        for (int i = 0; wanted != null && i < wanted.length(); i++) {
            String cat = wanted.getString(i);
            if (cat.equals("travel_destination")) {
                for (JSONObject c : seedList("categories")) {
                    list.put(img(r, "dest-" + c.getString("code")));
                }
            } else if (cat.equals("state")) {
                for (JSONObject s : seedList("states")) {
                    list.put(img(r, "state-" + s.getString("code")));
                }
            } else if (cat.equals("city")) {
                for (JSONObject c : seedList("cities")) {
                    list.put(img(r, "city-" + c.getString("id")));
                }
            } else if (cat.equals("poi")) {
                for (JSONObject p : seedList("pois")) {
                    list.put(img(r, "poi-" + p.getString("id")));
                }
            }
        }
        return o("status", "OK", "list", list);
    }

    private JSONObject homeScreen(Req r) throws Exception {
        JSONObject s = state(r.get("state"));
        if (s == null) {
            throw new Fail(404, "State not in scope: " + r.get("state"));
        }
        JSONObject user = user(r);
        if (user != null) {
            user.put("state", s.getString("name"));
        }
        String code = s.getString("code");
        JSONArray poi = new JSONArray();
        JSONArray weekend = new JSONArray();
        JSONArray dest = new JSONArray();
        JSONArray exptype = new JSONArray();
        int activities = 0;
        for (JSONObject p : poisInState(code)) {
            if (p.getString("catid").equals("10")) {
                activities++;
            } else if (!p.getString("catid").equals("6")) {
                poi.put(o("poi_id", p.getString("id"), "name", p.getString("name"), "image", img(r, "poi-" + p.getString("id")),
                        "lat", p.getString("lat"), "longi", p.getString("lng")));
            }
        }
        for (JSONObject c : citiesInState(code)) {
            if (c.optBoolean("weekend")) {
                weekend.put(o("cityid", c.getString("id"), "name", c.getString("name"), "image", img(r, "city-" + c.getString("id")),
                        "lat", c.getString("lat"), "lon", c.getString("lng")));
            }
        }
        for (JSONObject cat : categoriesInState(code)) {
            dest.put(destination(r, cat));
        }
        for (JSONObject t : seedList("experience_types")) {
            exptype.put(o("code", t.getString("code"), "name", t.getString("name"), "image", img(r, "exptype-" + t.getString("code")),
                    "tagline", t.getString("tagline")));
        }
        JSONObject ui = new JSONObject(s.getJSONObject("ui").toString());
        ui.put("state_banner", img(r, "state-" + code));
        ui.put("state_sidebar", img(r, "sidebar-" + code));
        ui.put("activity", String.valueOf(activities + experiences(code, null).size()));
        ui.put("state_code", code);
        return o("status", "OK", "result", o("state", s.getString("name")), "state_ui", ui, "poi", poi, "weekend", weekend,
                "dest", dest, "exptype", exptype);
    }

    /** Reverse lookup of the nearest city; result is always present, as the parser needs. */
    private JSONObject location(Req r) throws Exception {
        double[] at = latLng(r.get("loc"));
        JSONObject c = at == null ? null : nearestCity(at[0], at[1]);
        if (c == null || distance(at[0], at[1], c.getDouble("lat"), c.getDouble("lng")) > 150) {
            return o("status", "NOK", "result", o("message", at == null ? "Location not available" : "Location outside service area"));
        }
        JSONObject s = state(c.getString("state"));
        add("locations", o("ph", r.get("ph"), "imsi", r.get("imsi"), "imei", r.get("imei"), "loc", r.get("loc"),
                "cellinfo", r.get("cellinfo"), "locfrom", r.get("locfrom"), "citycode", c.getString("id"), "time", now()));
        JSONObject user = find("users", "ph", r.get("ph"));
        if (user != null) {
            user.put("lat", at[0]).put("lng", at[1]).put("city", c.getString("id"));
        }
        return ok("result", o("addr", c.getString("name") + ", " + c.getString("district") + ", " + s.getString("display"),
                "city", c.getString("name"), "citycode", c.getString("id")));
    }

    private JSONObject gcmId(Req r) throws Exception {
        if (r.get("gcmid").isEmpty()) {
            return o("status", "NOK", "result", o("msg", "Device Id missing"));
        }
        add("gcm", o("userno", r.get("userno"), "ph", r.get("ph"), "gcmid", r.get("gcmid"), "time", now()));
        JSONObject user = user(r);
        if (user != null) {
            user.put("gcmid", r.get("gcmid"));
        }
        return ok("result", o("msg", "Device Id updated sucessfully"));
    }

    private JSONObject activation(Req r) throws Exception {
        String ph = r.get("ph");
        String name = r.get("name");
        String problem = null;
        if (!ph.matches("[1-9][0-9]{9}")) {
            problem = "Please provide a valid 10 digit mobile number.";
        } else if (name.isEmpty()) {
            problem = "Please provide your name.";
        }
        if (problem != null) {
            return o("status", "NOK", "result", o("message", problem, "ph", ph, "password", ""));
        }
        JSONObject user = find("users", "ph", ph);
        String message = "Welcome back " + name + ".";
        if (user == null) {
            user = o("userno", String.valueOf(next("user", 1001)), "ph", ph,
                    "pin", String.format(Locale.US, "%04d", random.nextInt(10000)), "created_on", now());
            add("users", user);
            message = "Registration successful. Welcome " + name + ".";
        }
        for (String k : new String[]{"name", "email", "imei", "imsi", "tcid", "address", "referredby", "emerph", "grpmale",
                "grpfemale", "grpchild", "tripstart", "tripend"}) {
            user.put(k, r.get(k));
        }
        JSONObject result = o("userno", user.getString("userno"), "message", message, "ph", ph, "password", user.getString("pin"));
        if (!user.optString("image").isEmpty()) {
            result.put("image", o("image", user.getString("image"), "thumb", user.getString("thumb")));
        }
        return ok("result", result);
    }

    private JSONObject interimReg(Req r) throws Exception {
        JSONObject rec = o("id", String.valueOf(next("interim", 900001)), "ph", r.get("ph"), "imei", r.get("imei"),
                "imsi", r.get("imsi"), "name", r.get("name"), "email", r.get("email"), "time", now());
        add("interim", rec);
        return ok("result", o("userno", rec.getString("id"), "message", "Interim registration recorded"));
    }

    private JSONObject homeSlider(Req r) throws Exception {
        String code = userState(r).getString("code");
        JSONArray list = new JSONArray();
        int n = 0;
        for (JSONObject b : seedList("banners")) {
            n++;
            if (b.getString("type").equals("text")) {
                list.put(o("type", "text", "heading", b.getString("heading"), "content", b.getString("content")));
            } else if (b.optString("state", code).equals(code)) {
                list.put(o("type", b.getString("type"), "image", img(r, "banner-" + n), "cat", b.getString("cat"),
                        "id", b.getString("id"), "cap", b.getString("cap")));
            }
        }
        return ok("result", o("list", list));
    }

    private JSONObject coordinates() throws Exception {
        JSONArray result = new JSONArray();
        int total = 0;
        for (JSONObject s : seedList("states")) {
            JSONArray l = new JSONArray();
            JSONArray poly = s.getJSONArray("polygon");
            for (int i = 0; i < poly.length(); i++) {
                l.put(o("t", poly.getJSONArray(i).getString(0), "i", poly.getJSONArray(i).getString(1)));
                total++;
            }
            result.put(o("n", s.getString("display"), "l", l));
        }
        return o("totalRec", total, "result", result);
    }

    // ---------------------------------------------------------------- destinations

    private JSONObject catList(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject cat : seedList("categories")) {
            list.put(destination(r, cat));
        }
        return withUser(r, list);
    }

    /** Cities of every state in the category, nearest to the user first. */
    private JSONObject catWiseCityList(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : nearest(seedList("cities"), userLocation(r), Double.MAX_VALUE)) {
            if (contains(c.getJSONArray("categories"), r.get("catid"))) {
                list.put(o("id", c.getString("id"), "name", c.getString("name"), "image", img(r, "city-" + c.getString("id")),
                        "state", state(c.getString("state")).getString("display"), "category", r.get("catid"),
                        "lat", c.getString("lat"), "long", c.getString("lng")));
            }
        }
        return withUser(r, list);
    }

    private JSONObject stateLocalInfo(Req r) throws Exception {
        JSONObject s = state(r.get("statecode"));
        if (s == null) {
            s = state(r.get("statename"));
        }
        if (s == null) {
            throw new Fail(404, "Unknown state");
        }
        String code = s.getString("code");
        JSONArray cities = new JSONArray();
        for (JSONObject c : citiesInState(code)) {
            JSONObject info = cityInfo(r, c);
            info.put("name", c.getString("name"));
            cities.put(info);
        }
        JSONArray pois = new JSONArray();
        JSONArray activities = new JSONArray();
        for (JSONObject p : poisInState(code)) {
            (p.getString("catid").equals("10") ? activities : pois).put(statePoi(r, p));
        }
        activities.put(o("poiid", "-1"));
        return o("status", "OK", "list", o("ph", r.get("ph"), "userno", r.get("userno"), "statecode", code,
                "statename", s.getString("display"), "shorthistory", s.getString("history"), "capital", s.getString("capital"),
                "population", s.getString("population"), "city_info", cities, "poi_list", pois, "activity_list", activities,
                "imgList", imgList(r, "state-" + code, 3)));
    }

    private JSONObject stateActivityList(Req r) throws Exception {
        JSONObject s = state(r.get("statecode"));
        if (s == null) {
            s = state(r.get("statename"));
        }
        JSONArray activities = new JSONArray();
        for (JSONObject p : s == null ? new ArrayList<JSONObject>() : poisInState(s.getString("code"))) {
            if (p.getString("catid").equals("10")) {
                activities.put(statePoi(r, p));
            }
        }
        activities.put(o("poiid", "-1"));
        return o("status", s == null ? "NOK" : "OK", "list", o("activity_list", activities));
    }

    /** Serves both the screens' and the location workers' readers (same path, union of keys). */
    private JSONObject cityLocalInfo(Req r, boolean withNext) throws Exception {
        JSONObject c = city(r.get("citycode"));
        if (c == null) {
            c = city(r.get("cityname"));
        }
        if (c == null) {
            return o("status", "NOK", "result", o("message", "Unknown city"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : poisInCity(c.getString("id"))) {
            list.put(cityPoi(r, p));
        }
        JSONObject result = o("ph", r.get("ph"), "userno", r.get("userno"), "citycode", c.getString("id"),
                "cityname", c.getString("name"), "citylat", c.getString("lat"), "citylongi", c.getString("lng"),
                "ipath", ipath(r), "shorthistory", c.getString("history"), "totalpoi", String.valueOf(list.length()),
                "imgList", imgList(r, "city-" + c.getString("id"), 3));
        if (withNext) {
            JSONObject n = nextCity(r, c);
            result.put("ncitycode", n == null ? "" : n.getString("id"));
            result.put("ncityname", n == null ? "" : n.getString("name"));
        }
        JSONObject user = user(r);
        if (user != null) {
            user.put("city", c.getString("id"));
        }
        return o("status", "OK", "result", result, "list", list);
    }

    private JSONObject cityDetailInfo(Req r) throws Exception {
        JSONObject c = city(r.get("citycode"));
        if (c == null) {
            c = city(r.get("cityname"));
        }
        if (c == null) {
            return o("status", "NOK", "result", o("message", "Unknown city"));
        }
        JSONObject result = cityInfo(r, c);
        // the app puts "http://" before the website it opens
        result.put("ph", r.get("ph")).put("userno", r.get("userno")).put("ipath", ipath(r))
                .put("city_website", c.getString("website").replaceFirst("^https?://", ""));
        return ok("result", result);
    }

    private JSONObject poiDetail(Req r) throws Exception {
        JSONObject p = byId("pois", r.get("poiid"));
        if (p == null) {
            return o("status", "NOK", "result", o("message", "Unknown place"));
        }
        JSONObject c = city(p.getString("city"));
        JSONObject cat = poiCategory(p.getString("catid"));
        String userNo = userNo(r);
        JSONArray deals = new JSONArray();
        String coupon = "";
        boolean couponsLeft = false;
        JSONArray seedDeals = p.optJSONArray("deals");
        for (int i = 0; seedDeals != null && i < seedDeals.length(); i++) {
            JSONObject d = seedDeals.getJSONObject(i);
            int used = couponsUsed(p, d.getString("deal_id"));
            couponsLeft |= used < d.getInt("total");
            deals.put(o("deal_id", d.getString("deal_id"), "deal_detail", d.getString("detail"), "discount", d.getString("discount"),
                    "used", String.valueOf(used), "total", d.getString("total")));
            for (JSONObject k : list("coupons")) {
                if (k.getString("deal_id").equals(d.getString("deal_id")) && k.getString("poiid").equals(p.getString("id")) && k.getString("userno").equals(userNo)) {
                    coupon = k.getString("couponcode");
                }
            }
        }
        String[] oper = p.getString("oper").split(",");
        JSONArray hashes = new JSONArray();
        hashes.put("#" + c.getString("name").replace(" ", ""));
        hashes.put("#" + cat.getString("type").replace(" ", ""));
        JSONObject result = o("ph", r.get("ph"), "userno", r.get("userno"), "citycode", c.getString("id"),
                "cityname", c.getString("name"), "lat", p.getString("lat"), "lng", p.getString("lng"), "catid", p.getString("catid"),
                "catcod", cat.getString("catcode"), "imageflag", "1", "ipath", ipath(r), "poiid", p.getString("id"),
                "poiname", p.getString("name"), "type", cat.getString("type"), "landmark1", p.getString("locality"),
                "landmark2", c.getString("name"), "locality", p.getString("locality"), "address", p.getString("address"),
                "website", p.getString("website").replaceFirst("^https?://", ""), "contact", p.getString("contact"), "poiph1", p.getString("contact"),
                "poiph2", "", "detail", p.getString("detail"), "eyr_status", "1", "star_rating", p.getString("star_rating"),
                "discount", maxDiscount(p), "couponflag", couponsLeft ? "1" : "0", "couponcode", coupon,
                "deal_count", String.valueOf(deals.length()), "subflag", p.optString("subflag", "0"), "owner", p.optString("owner"), "wkly_off", p.getString("wkly_off"),
                "oper_t1", oper[0], "hash_list", hashes, "imgList", imgList(r, "poi-" + p.getString("id"), 3));
        if (p.getString("catid").equals("10")) {
            result.put("activityList", p.getJSONArray("activities"));
        }
        return o("status", "OK", "result", result, "deals", deals);
    }

    /** A new code while the deal has coupons left; the same user gets back the code already given. */
    private JSONObject couponCode(Req r) throws Exception {
        JSONObject p = byId("pois", r.get("poiid"));
        JSONObject deal = null;
        JSONArray deals = p == null ? null : p.optJSONArray("deals");
        for (int i = 0; deals != null && i < deals.length(); i++) {
            if (deals.getJSONObject(i).getString("deal_id").equals(r.get("deal_id")) || r.get("deal_id").isEmpty()) {
                deal = deals.getJSONObject(i);
                break;
            }
        }
        if (deal == null) {
            return o("status", "NOK", "result", o("message", "No such deal"));
        }
        String userNo = userNo(r);
        for (JSONObject k : list("coupons")) {
            if (k.getString("deal_id").equals(deal.getString("deal_id")) && k.getString("poiid").equals(p.getString("id")) && k.getString("userno").equals(userNo)) {
                return ok("result", o("ph", r.get("ph"), "userno", userNo, "poiid", p.getString("id"), "couponcode", k.getString("couponcode")));
            }
        }
        if (couponsUsed(p, deal.getString("deal_id")) >= deal.getInt("total")) {
            return o("status", "NOK", "result", o("message", "Sorry, all coupons for this deal have been taken."));
        }
        String code = deal.getString("deal_id") + "-" + p.getString("id") + "-" + randomCode(5);
        add("coupons", o("couponcode", code, "deal_id", deal.getString("deal_id"), "poiid", p.getString("id"), "userno", userNo,
                "ph", r.get("ph"), "time", now()));
        return ok("result", o("ph", r.get("ph"), "userno", userNo, "poiid", p.getString("id"), "couponcode", code));
    }

    private JSONObject nearbyPois(Req r) throws Exception {
        double[] at = userLocation(r);
        List<JSONObject> pois = nearest(seedList("pois"), at, 100);
        JSONArray list = new JSONArray();
        JSONArray images = new JSONArray();
        for (JSONObject p : pois) {
            JSONObject cat = poiCategory(p.getString("catid"));
            list.put(o("poiid", p.getString("id"), "name", p.getString("name"), "catid", p.getString("catid"),
                    "catcode", cat.getString("catcode"), "detail", p.getString("short"), "imageflag", "1",
                    "image", img(r, "poi-" + p.getString("id")), "eyr_status", "1", "type", cat.getString("type"),
                    "lat", p.getString("lat"), "longi", p.getString("lng"), "owner", "0", "subflag", "0"));
            if (images.length() < 3) {
                images.put(o("imgPath", img(r, "poi-" + p.getString("id")), "tPath", img(r, "poi-" + p.getString("id") + "-t")));
            }
        }
        return o("status", "OK", "result", o("totalpoi", String.valueOf(list.length()), "imgList", images), "list", list);
    }

    private JSONObject weekendList(Req r) throws Exception {
        double[] at = latLng(r.get("lat") + "," + r.get("lon"));
        remember(r, at);
        JSONArray list = new JSONArray();
        for (JSONObject c : nearest(seedList("cities"), at == null ? userLocation(r) : at, 400)) {
            list.put(o("cityid", c.getString("id"), "cityname", c.getString("name"), "district", c.getString("district"),
                    "area", c.getString("area"), "population", c.getString("population"), "website", c.getString("website"),
                    "state", state(c.getString("state")).getString("display"), "lat", c.getString("lat"), "lon", c.getString("lng"),
                    "history", c.getString("history"), "imageflag", "1"));
        }
        return ok("list", list);
    }

    private JSONObject restHouses(Req r) throws Exception {
        double[] at = latLng(r.get("loc"));
        remember(r, at);
        List<JSONObject> trh = new ArrayList<>();
        for (JSONObject p : seedList("pois")) {
            if (p.getString("catid").equals("6")) {
                trh.add(p);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : nearest(trh, at == null ? userLocation(r) : at, 400)) {
            JSONObject c = city(p.getString("city"));
            list.put(o("poiid", p.getString("id"), "name", p.getString("name"), "city_id", c.getString("id"), "city", c.getString("name"),
                    "catid", "6", "catcode", "TRH", "starrating", p.getString("star_rating"), "discount", maxDiscount(p),
                    "shortdetail", p.getString("short"), "imageflag", "1", "lat", p.getString("lat"), "longi", p.getString("lng"),
                    "locality", p.getString("locality"), "image", img(r, "poi-" + p.getString("id"))));
        }
        if (list.length() == 0) {
            return o("status", "NOK", "result", o("message", "No rest house near you."));
        }
        return ok("list", list);
    }

    private JSONObject homeStays(Req r) throws Exception {
        double[] at = latLng(r.get("loc"));
        if (at == null) {
            return o("status", "NOK", "result", "Location not available, please turn on GPS.");
        }
        remember(r, at);
        JSONArray list = new JSONArray();
        for (JSONObject h : nearest(seedList("homestays"), at, 300)) {
            list.put(o("id", h.getString("id"), "name", h.getString("name"), "lat", h.getString("lat"), "lon", h.getString("lng")));
        }
        if (list.length() == 0) {
            return o("status", "NOK", "result", "No home stays near you.");
        }
        return ok("list", list);
    }

    private JSONObject homeStayDetails(Req r) throws Exception {
        JSONObject h = byId("homestays", r.get("id"));
        if (h == null) {
            return o("status", "NOK", "message", "Home stay not found");
        }
        return ok("list", o("0", o("id", h.getString("id"), "name", h.getString("name"), "lat", h.getString("lat"),
                "lon", h.getString("lng"), "address_city", h.getString("address_city"), "detail", h.getString("detail")),
                "imgList", imgList(r, "homestay-" + h.getString("id"), 3)));
    }

    private JSONObject pyhCityList() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : seedList("cities")) {
            list.put(o("cityid", c.getString("id"), "cityname", c.getString("name"), "lat", c.getString("lat"),
                    "longi", c.getString("lng"), "location", cityLocation(c), "state", state(c.getString("state")).getString("display")));
        }
        return o("status", "OK", "list", list);
    }

    /** Every city, by name, for the city picker. */
    private JSONObject cityList() throws Exception {
        List<JSONObject> cities = seedList("cities");
        cities.sort((a, b) -> a.optString("name").compareTo(b.optString("name")));
        JSONArray list = new JSONArray();
        for (JSONObject c : cities) {
            list.put(o("cityid", c.getString("id"), "cityname", c.getString("name"), "state", state(c.getString("state")).getString("display")));
        }
        return ok("list", list);
    }

    private JSONObject addNewCity(Req r) throws Exception {
        if (r.get("city_name").isEmpty()) {
            throw new Fail(400, "Please provide the city name.");
        }
        return keep("cityrequests", r, "Thank you, we will add " + r.get("city_name") + " soon.");
    }

    private JSONObject weatherUpdate(Req r) throws Exception {
        JSONObject info = new JSONObject();
        for (JSONObject w : seedList("chardham_weather")) {
            info.put(w.getString("key") + "_max", w.getString("max"));
            info.put(w.getString("key") + "_min", w.getString("min"));
            info.put(w.getString("key") + "_cond", w.getString("cond"));
        }
        JSONObject sponsor = seed.getJSONObject("weather_sponsor");
        info.put("sp_product", sponsor.getString("product"));
        info.put("sp_message", sponsor.getString("message"));
        info.put("sp_img_path", img(r, "sponsor"));
        return ok("result", o("weather_info", info));
    }

    // ---------------------------------------------------------------- experiences

    private JSONObject experienceCategories(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : seedList("experience_categories")) {
            list.put(o("id", c.getString("id"), "cat_code", c.getString("cat_code"), "name", c.getString("name"),
                    "image", img(r, "expcat-" + c.getString("id")), "tagline", c.getString("tagline")));
        }
        return withUser(r, list);
    }

    private JSONObject experienceSubCategories(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : seedList("experience_subcategories")) {
            if (!r.get("expcat").isEmpty() && !s.getString("exp_cat_code").equals(r.get("expcat"))) {
                continue;
            }
            int exps = 0;
            int acts = 0;
            for (JSONObject e : seedList("experiences")) {
                if (e.getString("subcat").equals(s.getString("id"))) {
                    exps++;
                    acts += e.getJSONArray("activities").length();
                }
            }
            list.put(o("id", s.getString("id"), "exp_cat_code", s.getString("exp_cat_code"), "name", s.getString("name"),
                    "numactivity", String.valueOf(acts), "numexp", String.valueOf(exps),
                    "image", img(r, "expsub-" + s.getString("id")), "tagline", s.getString("tagline")));
        }
        return withUser(r, list);
    }

    /** By id (expid), by state (state + type) or by sub category (sub_category + type). */
    private JSONObject experienceDetails(Req r) throws Exception {
        String type = r.get("type");
        JSONObject s = state(r.get("state"));
        JSONArray list = new JSONArray();
        for (JSONObject e : seedList("experiences")) {
            boolean match;
            if (!r.get("expid").isEmpty()) {
                match = e.getString("id").equals(r.get("expid"));
            } else if (!r.get("state").isEmpty()) {
                match = s != null && e.getString("state").equals(s.getString("code"));
            } else {
                match = e.getString("subcat").equals(r.get("sub_category"));
            }
            if (match && (type.isEmpty() || type.equals("NA") || type.equalsIgnoreCase(e.getString("type")))) {
                list.put(experience(r, e));
            }
        }
        return withUser(r, list);
    }

    private JSONObject byCriteria(Req r, String type) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : seedList("states")) {
            int n = experiences(s.getString("code"), type).size();
            if (n > 0) {
                list.put(o("id", s.getString("code"), "name", s.getString("display"), "numexp", String.valueOf(n),
                        "image", img(r, "state-" + s.getString("code"))));
            }
        }
        // package rows that are no state ("CD" opens the Char Dham tours), counted from the list they open
        for (JSONObject p : type.equals("Pkg") ? seedList("package_rows") : new ArrayList<JSONObject>()) {
            list.put(o("id", p.getString("id"), "name", p.getString("name"),
                    "numexp", String.valueOf(seedList(p.getString("list")).size()), "image", img(r, "pkg-" + p.getString("id"))));
        }
        return withUser(r, list);
    }

    /** Stores the query and opens an activity request the user can pay for while it is valid. */
    private JSONObject experienceQuery(Req r) throws Exception {
        if (r.get("exp_name").isEmpty()) {
            return o("status", "NOK", "result", o("message", "Please choose an experience."));
        }
        add("expqueries", paramsRecord(r));
        JSONObject e = byId("experiences", r.get("exp_id"));
        for (JSONObject x : seedList("experiences")) {
            if (e == null && x.getString("name").equalsIgnoreCase(r.get("exp_name"))) {
                e = x;
            }
        }
        String cost = e == null ? "0" : e.getString("price");
        boolean payable = !cost.equals("0");
        add("activityrequests", o("requestid", String.valueOf(next("activity", 1)), "userno", userNo(r), "name", r.get("exp_name"),
                "exp_id", r.get("exp_id"), "date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                "qty", "1", "available", "1", "totalcost", cost,
                "bookbefore", new SimpleDateFormat(TS, Locale.US).format(new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000)),
                "comments", payable ? "Pay before the offer expires to confirm." : "Our team will call you.",
                "enable_pay", payable ? "1" : "0", "status_msg", payable ? "Available" : "Query received"));
        return ok("result", o("message", "Thank you, we will call you"));
    }

    private JSONObject myBookingStatus(Req r) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject a : list("activityrequests")) {
            if (a.getString("userno").equals(userNo(r))) {
                JSONObject row = new JSONObject(a.toString());
                row.remove("userno");
                row.remove("exp_id");
                result.put(row);
            }
        }
        return ok("result", result);
    }

    private JSONObject processChecksum(Req r) throws Exception {
        if (r.get("booking_id").isEmpty() || r.get("amountpaid").isEmpty()) {
            return o("status", "NOK", "checksum", "", "message", "Order id and amount are required.");
        }
        JSONObject pay = paramsRecord(r);
        pay.put("status", "INI");
        pay.put("checksum", checksum(r.get("booking_id") + "|" + r.get("amountpaid")));
        add("payments", pay);
        return o("status", "OK", "checksum", pay.getString("checksum"), "message", "Checksum generated");
    }

    private JSONObject confirmExperienceQuery(Req r) throws Exception {
        JSONObject a = find("activityrequests", "requestid", r.get("requestid"));
        if (a == null) {
            return o("status", "NOK", "message", "Request not found");
        }
        boolean paid = r.get("status").equals("1");
        markPayment(r, paid);
        if (paid) {
            a.put("enable_pay", "2").put("status_msg", "Booked").put("comments", "Paid, order " + r.get("booking_id"));
        }
        return o("status", paid ? "OK" : "NOK", "message", paid ? "Payment received. Your booking is confirmed." : "Payment failed.");
    }

    // ---------------------------------------------------------------- price your hotel

    private JSONObject priceYourHotel(Req r) throws Exception {
        String loc = r.get("loc");
        JSONObject c = null;
        for (JSONObject x : seedList("cities")) {
            if (cityLocation(x).equalsIgnoreCase(loc) || x.getString("name").equalsIgnoreCase(loc.split(",")[0].trim())) {
                c = x;
            }
        }
        int price = toInt(r.get("price"));
        int nights = toInt(r.get("nights"));
        String problem = c == null ? "Please provide Destination." : nights < 1 || nights > 14
                ? "Maximum number of night stay can be two weeks." : price < 500 ? "Minimum quoted amount should be \u20b9 500." : null;
        if (problem != null) {
            return o("status", "NOK", "result", o("message", problem, "title", "Request not sent"));
        }
        String rating = r.get("rating");
        JSONObject req = o("requestId", String.valueOf(next("hotelrequest", 1)), "userno", userNo(r), "city", c.getString("id"),
                "city_name", c.getString("name"), "star_rating", rating, "price", String.valueOf(price), "rooms", r.get("rooms"),
                "adults", r.get("adults"), "child", r.get("child"), "distance", "10", "checkindate", r.get("checkindate"),
                "checkout", r.get("checkoutdate"), "nights", String.valueOf(nights), "created_on", now());
        JSONArray offers = new JSONArray();
        int confirmed = 0;
        for (JSONObject h : seedList("hotels")) {
            int stars = h.getInt("stars");
            boolean category = rating.equals("2") || (rating.equals("1") ? stars > 0 : stars == 0);
            if (!h.getString("city").equals(c.getString("id")) || !category || h.getInt("price") > price * 3 / 2) {
                continue;
            }
            boolean accepts = h.getInt("price") <= price;
            confirmed += accepts ? 1 : 0;
            offers.put(o("hotelReqId", String.valueOf(next("hoteloffer", 9001)), "hotelId", h.getString("id"),
                    "kind", accepts ? "cnf" : "alt", "price", String.valueOf(accepts ? price : h.getInt("price")), "status", "OFR"));
        }
        req.put("offers", offers);
        if (confirmed > 0) {
            req.put("final_status", "UAN").put("internal_status", "HRY").put("status_msg", confirmed + " hotel(s) accepted your price");
        } else if (offers.length() > 0) {
            req.put("final_status", "UAN").put("internal_status", "HRA").put("status_msg", "Hotels available at a different price");
        } else {
            req.put("final_status", "COM").put("internal_status", "HNF").put("status_msg", "No hotel found for your price");
        }
        add("hotelrequests", req);
        return ok("result", o("message", "Your request #" + req.getString("requestId") + " for " + c.getString("name")
                + " has been received: " + req.getString("status_msg") + ".", "title", "Request Received"));
    }

    private JSONObject hotelStatus(Req r, String message) throws Exception {
        JSONArray result = new JSONArray();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject q : list("hotelrequests")) {
            if (q.getString("userno").equals(userNo(r))) {
                mine.add(0, q);
            }
        }
        for (JSONObject q : mine) {
            JSONObject row = new JSONObject(q.toString());
            row.remove("offers");
            row.remove("userno");
            row.remove("city");
            String booked = bookedOffer(q);
            if (booked != null) {
                row.put("hotelReqId", booked);
            }
            result.put(row);
        }
        return o("status", "OK", "message", message != null ? message : mine.isEmpty() ? "No requests found" : mine.size() + " request(s)",
                "result", result);
    }

    private JSONObject cancelHotelRequest(Req r) throws Exception {
        JSONObject q = find("hotelrequests", "requestId", r.get("pyhreqid"));
        String message;
        if (q == null || !q.getString("userno").equals(userNo(r))) {
            message = "Request not found";
        } else if (bookedOffer(q) != null) {
            message = "A booked request cannot be cancelled";
        } else {
            q.put("final_status", "COM").put("internal_status", "UCR").put("status_msg", "CANCELLED");
            message = "Request cancelled";
        }
        return hotelStatus(r, message);
    }

    private JSONObject myHotels(Req r) throws Exception {
        JSONObject q = find("hotelrequests", "requestId", r.get("pyhreqid"));
        if (q == null) {
            q = find("hotelrequests", "requestId", offerRequestId(r.get("pyhreqid")));
        }
        JSONArray cnf = new JSONArray();
        JSONArray alt = new JSONArray();
        boolean open = q != null && !q.getString("internal_status").equals("UCR");
        JSONArray offers = open ? q.getJSONArray("offers") : new JSONArray();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject f = offers.getJSONObject(i);
            JSONObject h = byId("hotels", f.getString("hotelId"));
            (f.getString("kind").equals("cnf") ? cnf : alt).put(o("price", f.getString("price"), "rating", h.getString("stars"),
                    "name", h.getString("name"), "requestId", q.getString("requestId"), "hotelId", h.getString("id"),
                    "hotelReqId", f.getString("hotelReqId"), "address", h.getString("address"),
                    "address_city", city(h.getString("city")).getString("name"), "detail", h.getString("detail"),
                    "image_loaded", "1", "iPath", ipath(r), "imgList", imgList(r, "hotel-" + h.getString("id"), 3)));
        }
        return o("status", open ? "OK" : "NOK", "result", q == null ? "Request not found" : open ? offers.length() + " hotel(s)" : "Request cancelled",
                "list", o("cnf", cnf, "alt", alt), "msg_list", o("cnf_msg", "These hotels accepted your price",
                        "normal_msg", "These hotels offer their own price", "alt_msg", "Hotels are still negotiating, better offers may come in 15 minutes"));
    }

    private JSONObject hotelDetails(Req r) throws Exception {
        JSONObject[] of = offer(r.get("hotelReqId"));
        JSONObject q = of[0];
        JSONObject h = byId("hotels", of[1].getString("hotelId"));
        return ok("result", o("hotel_info", o("name", h.getString("name"), "address", h.getString("address"), "rooms", q.getString("rooms"),
                "address_city", city(h.getString("city")).getString("name"), "landmark", h.getString("landmark"),
                "website", h.getString("website"), "price", of[1].getString("price"), "detail", h.getString("detail"),
                "imgList", imgList(r, "hotel-" + h.getString("id"), 3))));
    }

    private JSONObject bookingConfirmation(Req r) throws Exception {
        JSONObject[] of = offer(r.get("hotelReqId"));
        JSONObject q = of[0];
        JSONObject f = of[1];
        JSONObject h = byId("hotels", f.getString("hotelId"));
        JSONObject user = find("users", "userno", q.getString("userno"));
        JSONObject booking = latestBooking(f.getString("hotelReqId"));
        boolean booked = f.getString("status").equals("BDU");
        int rooms = Math.max(1, toInt(q.getString("rooms")));
        int charges = rooms * toInt(f.getString("price")) * toInt(q.getString("nights"));
        JSONObject info = o("name", h.getString("name"), "checkout", q.getString("checkout"), "rooms", q.getString("rooms"),
                "address", h.getString("address"), "address_city", city(h.getString("city")).getString("name"),
                "landmark", h.getString("landmark"), "website", h.getString("website"), "checkin_date", q.getString("checkindate"),
                "nights", q.getString("nights"), "adults", q.getString("adults"), "child", q.getString("child"),
                "star_rating", h.getString("stars"), "price", f.getString("price"),
                "guest_email", booking != null ? booking.optString("email") : user == null ? "" : user.optString("email"),
                "guest_name", booking != null ? booking.optString("name") : user == null ? "" : user.optString("name"),
                "guest_mobile", user == null ? "" : user.optString("ph"), "status", booked ? "BDU" : q.getString("internal_status"),
                "pyh_contact_person", h.getString("contact_person"), "phone1", h.getString("phone"), "sms_no", h.getString("sms_no"),
                "terms", "http://" + r.host + "/files/terms.html", "lat", h.getString("lat"), "longi", h.getString("lng"),
                "conv_tax", o("conv_label", "Convenience fee", "conv_value", String.valueOf(charges * seed.getInt("conv_fee_percent") / 100f),
                        "tax_label", "GST", "tax_value", String.valueOf(charges * seed.getInt("tax_percent") / 100)),
                "imgList", imgList(r, "hotel-" + h.getString("id"), 3));
        if (booked) {
            JSONObject agency = seed.getJSONObject("agency");
            info.put("bookingId", booking.getString("booking_id"));
            info.put("file", "http://" + r.host + "/files/booking-" + booking.getString("booking_id") + ".pdf");
            info.put("agency_label", agency.getString("label")).put("agency_name", agency.getString("name"))
                    .put("ta_contact", agency.getString("contact")).put("contact_person", agency.getString("person"))
                    .put("ta_email", agency.getString("email"));
        }
        return ok("result", o("hotel_info", info));
    }

    /** Init (no status) opens a booking with a checksum; confirm ("1" paid, else failed) closes it. */
    private JSONObject pyhBookingConfirm(Req r) throws Exception {
        JSONObject[] of = offer(r.get("hotelReqId"));
        JSONObject q = of[0];
        JSONObject f = of[1];
        JSONObject booking = latestBooking(f.getString("hotelReqId"));
        JSONObject result = o("hotelReqId", f.getString("hotelReqId"), "user_request_id", q.getString("requestId"));
        if (f.getString("status").equals("BDU")) {
            return o("status", "OK", "result", result.put("payment_status", "1").put("booking_id", booking.getString("booking_id"))
                    .put("msg", "Already booked").put("file", "http://" + r.host + "/files/booking-" + booking.getString("booking_id") + ".pdf"));
        }
        if (r.get("status").isEmpty()) {
            booking = paramsRecord(r);
            booking.put("booking_id", "PYH" + q.getString("requestId") + "B" + next("booking", 1));
            booking.put("requestId", q.getString("requestId"));
            booking.put("status", "INI");
            booking.put("checksum", checksum(booking.getString("booking_id") + "|" + r.get("amountpaid")));
            add("bookings", booking);
            return o("status", "OK", "result", result.put("payment_status", "0").put("booking_id", booking.getString("booking_id"))
                    .put("msg", "Proceed to payment").put("checksum", booking.getString("checksum")));
        }
        JSONObject paid = find("bookings", "booking_id", r.get("booking_id"));
        booking = paid != null ? paid : booking;
        if (booking == null) {
            throw new Fail(404, "Booking not found");
        }
        for (String k : new String[]{"txn_id", "bank_txn_id", "payment_mode", "resp_code", "resp_msg", "amountpaid"}) {
            booking.put(k, r.get(k));
        }
        if (!r.get("status").equals("1")) {
            booking.put("status", "FAILED");
            return o("status", "OK", "result", result.put("payment_status", "2").put("booking_id", booking.getString("booking_id"))
                    .put("msg", "Payment failed, please try again."));
        }
        booking.put("status", "PAID");
        f.put("status", "BDU");
        q.put("final_status", "COM").put("internal_status", "BDU").put("status_msg", "Booked at " + byId("hotels", f.getString("hotelId")).getString("name"));
        return o("status", "OK", "result", result.put("payment_status", "1").put("booking_id", booking.getString("booking_id"))
                .put("msg", "Your booking is confirmed.").put("file", "http://" + r.host + "/files/booking-" + booking.getString("booking_id") + ".pdf"));
    }

    // ---------------------------------------------------------------- profile, PIN, quiz

    private JSONObject profileUpdate(Req r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return o("status", "NOK", "image", o("thumb", "", "image", ""), "result", o("message", "Unknown user"));
        }
        for (String k : new String[]{"name", "email", "address", "emergency_contact", "pin"}) {
            if (r.p.containsKey(k)) {
                user.put(k.equals("emergency_contact") ? "emerph" : k, r.get(k));
            }
        }
        byte[] file = r.files.get("file");
        if (file != null) {
            uploads.put("user-" + user.getString("userno") + ".png", file);
            uploads.put("user-" + user.getString("userno") + "-t.png", file);
            user.put("image", img(r, "user-" + user.getString("userno"))).put("thumb", img(r, "user-" + user.getString("userno") + "-t"));
        }
        return o("status", "OK", "image", o("thumb", user.optString("thumb"), "image", user.optString("image")), "pin", user.getString("pin"));
    }

    private JSONObject forgotPassword(Req r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return o("status", "NOK", "pin", "", "result", o("message", "Unknown user"));
        }
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        user.put("otp", otp);
        return o("status", "OK", "pin", otp);
    }

    private JSONObject quizReply(Req r) throws Exception {
        JSONObject quiz = find(seedList("quiz"), "ques_id", r.get("quizid"));
        if (quiz == null) {
            return o("status", "NOK", "result", o("msg", "This quiz is no longer open."));
        }
        for (JSONObject q : list("quizreplies")) {
            if (q.getString("quizid").equals(r.get("quizid")) && q.getString("userno").equals(userNo(r))) {
                return o("status", "NOK", "result", o("msg", "You have already answered this quiz."));
            }
        }
        boolean right = quiz.getString("answer").equalsIgnoreCase(r.get("reply"));
        add("quizreplies", o("quizid", r.get("quizid"), "userno", userNo(r), "ph", r.get("ph"), "reply", r.get("reply"),
                "correct", right, "time", now()));
        return ok("result", o("msg", right ? "Correct answer! Thank you for taking part."
                : "Thank you for taking part. The right answer is " + quiz.getString("answer") + "."));
    }

    // ---------------------------------------------------------------- community

    /** Threads (or one thread's replies) newest first: approved posts, and the caller's own still awaiting approval. */
    private JSONObject travelUpdateList(Req r) throws Exception {
        String thread = r.get("threadid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : list("forum")) {
            if (post.getString("threadid").equals(thread) && visible(post, r)) {
                rows.add(0, post);
            }
        }
        int from = Math.max(0, toInt(r.get("start")) - 1);
        int max = r.get("maxrecord").isEmpty() ? 100 : toInt(r.get("maxrecord"));
        JSONArray list = new JSONArray();
        for (JSONObject post : rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + max))) {
            JSONObject item = o("update_id", post.getString("update_id"), "update_content", post.getString("content"),
                    "has_image", post.getString("has_image"), "created_on", post.getString("created_on"),
                    "category", post.getString("category"), "created_by", post.getString("userno"),
                    "userName", post.getString("userName"));
            if (thread.isEmpty()) {
                int replies = 0;
                for (JSONObject x : list("forum")) {
                    replies += x.getString("threadid").equals(post.getString("update_id")) && visible(x, r) ? 1 : 0;
                }
                item.put("totReplies", replies);
            } else {
                item.put("isAdmin", post.getString("userno").equals("1") ? "1" : "0");
            }
            if (post.getString("has_image").equals("1")) {
                item.put("image", post.getString("image"));
            }
            list.put(item);
        }
        return o("status", "OK", "result", o("userno", r.get("userno")), "list", list);
    }

    private boolean visible(JSONObject post, Req r) throws JSONException {
        return post.getBoolean("approved") || post.getString("userno").equals(userNo(r));
    }

    private JSONObject sendTravelQuery(Req r) throws Exception {
        if (r.get("content").isEmpty() || r.get("userno").isEmpty()) {
            throw new Fail(400, "Please write your query.");
        }
        int id = next("update", 1);
        JSONObject user = user(r);
        JSONObject post = o("update_id", String.valueOf(id), "threadid", r.get("threadid"), "userno", r.get("userno"),
                "userName", user == null ? "Traveller" : user.optString("name"), "content", r.get("content"), "loc", r.get("loc"),
                "category", r.get("threadid").isEmpty() ? "query" : "reply", "has_image", r.get("has_image").equals("1") ? "1" : "0",
                "image", img(r, "forum-" + id), "created_on", now(), "approved", false);
        if (r.files.containsKey("file")) {
            uploads.put("forum-" + id + ".png", r.files.get("file"));
            post.put("has_image", "1");
        }
        add("forum", post);
        return ok("result", o("message", "Your post will be public once approved.", "update_id", id));
    }

    /** updateid "new" (or unknown) opens a marker; otherwise the update joins that marker. */
    private JSONObject sendRouteUpdate(Req r) throws Exception {
        double[] at = latLng(r.get("loc"));
        if (r.get("content").isEmpty()) {
            throw new Fail(400, "Please describe the road condition.");
        }
        JSONObject route = find("routeupdates", "id", r.get("updateid"));
        if (route == null) {
            if (at == null) {
                throw new Fail(400, "Location is required for a new road update.");
            }
            route = o("id", String.valueOf(next("route", 1)), "lat", String.valueOf(at[0]), "lng", String.valueOf(at[1]),
                    "locname", r.get("address"), "details", new JSONArray());
            add("routeupdates", route);
        }
        route.put("routestatus", r.get("roadstatus").equalsIgnoreCase("b") ? "1" : "2");
        int id = next("update", 1);
        JSONObject user = user(r);
        String image = "";
        if (r.files.containsKey("file")) {
            image = "id-" + id + ".jpg";
            uploads.put(image, r.files.get("file"));
        }
        route.getJSONArray("details").put(o("id", String.valueOf(id), "routeupdateid", route.getString("id"),
                "name", user == null ? "Traveller" : user.optString("name"), "comment", r.get("content"),
                "createdon", now(), "imagefile", image, "userno", r.get("userno"), "request_id", r.get("request_id")));
        return ok("result", o("message", "Thank you, your road update is live.", "update_id", id));
    }

    private JSONObject routeUpdates() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject u : list("routeupdates")) {
            list.put(o("id", u.getString("id"), "lat", u.getString("lat"), "lng", u.getString("lng"), "locname", u.getString("locname"),
                    "routestatus", u.getString("routestatus")));
        }
        return ok("result", o("list", list));
    }

    private JSONObject routeUpdateDetails(Req r) throws Exception {
        JSONObject route = find("routeupdates", "id", r.get("updateid"));
        JSONArray list = new JSONArray();
        JSONArray details = route == null ? new JSONArray() : route.getJSONArray("details");
        for (int i = details.length() - 1; i >= 0; i--) {
            JSONObject d = details.getJSONObject(i);
            list.put(o("id", d.getString("id"), "routeupdateid", d.getString("routeupdateid"), "name", d.getString("name"),
                    "comment", d.getString("comment"), "createdon", d.getString("createdon"), "imagefile", d.getString("imagefile")));
        }
        return o("status", route == null ? "NOK" : "OK", "result", o("list", list));
    }

    /** Base64 image posted as a form (encodeType, imageName); served back under that name. */
    private JSONObject imageUpload(Req r) throws Exception {
        String name = r.get("imageName");
        if (name.isEmpty() || r.get("encodeType").isEmpty()) {
            return o("status", "NOK", "result", o("message", "No image"));
        }
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(r.get("encodeType"));
        uploads.put(name, bytes);
        uploads.put("id-" + name, bytes);
        return o("status", "OK", "result", o("message", "OK"));
    }

    private JSONObject travelUpdates(Req r) throws Exception {
        int after = toInt(r.get("lastupdateid"));
        JSONArray list = new JSONArray();
        List<JSONObject> updates = list("travelupdates");
        for (int i = updates.size() - 1; i >= 0; i--) {
            JSONObject u = updates.get(i);
            if (toInt(u.getString("update_id")) > after) {
                list.put(o("update_id", u.getString("update_id"), "update_content", u.getString("content"),
                        "created_on", u.getString("created_on"), "has_image", u.getString("has_image"), "category", u.getString("category")));
            }
        }
        return ok("list", list);
    }

    private JSONObject sendTravelUpdate(Req r) throws Exception {
        if (r.get("content").isEmpty()) {
            return o("status", "NOK", "result", o("update_id", "0", "message", "Empty update"));
        }
        JSONObject u = paramsRecord(r);
        u.put("update_id", String.valueOf(next("update", 1)));
        u.put("category", r.get("cat").isEmpty() ? "gen" : r.get("cat"));
        u.put("has_image", r.get("has_image").equals("1") ? "1" : "0");
        u.put("created_on", now());
        add("travelupdates", u);
        return ok("result", o("update_id", u.getString("update_id")));
    }

    private JSONObject rescuers(Req r) throws Exception {
        double[] at = latLng(r.get("loc"));
        remember(r, at);
        JSONArray list = new JSONArray();
        for (JSONObject x : nearest(seedList("rescuers"), at == null ? userLocation(r) : at, 200)) {
            JSONObject row = new JSONObject(x.toString());
            // the app's type codes: "P" police, "H" hospital, "R" rescue; a missing phone is null
            row.put("type", x.getString("type").substring(0, 1));
            for (String k : new String[]{"phone2", "phone3"}) {
                row.put(k, x.optString(k).isEmpty() ? JSONObject.NULL : x.getString(k));
            }
            row.put("lat", x.getString("lat"));
            row.put("longi", x.getString("lng"));
            row.remove("lng");
            list.put(row);
        }
        if (list.length() == 0) {
            return o("status", "NOK", "result", o("message", "No rescuers near you"));
        }
        return ok("list", list);
    }

    private JSONObject emergency(Req r) throws Exception {
        double[] at = latLng(r.get("loc"));
        List<JSONObject> near = at == null ? new ArrayList<JSONObject>() : nearest(seedList("rescuers"), at, 200);
        JSONObject rec = paramsRecord(r);
        rec.put("notified", near.isEmpty() ? "" : near.get(0).getString("rescuername"));
        add("emergencies", rec);
        return ok("result", o("message", near.isEmpty() ? "Emergency message recorded."
                : "Emergency message sent to " + near.get(0).getString("rescuername") + "."));
    }

    /** Deals of the places in the caller's last known city. */
    private JSONObject cityMessages(Req r) throws Exception {
        JSONObject user = find("users", "ph", r.get("ph"));
        JSONObject c = user == null ? null : city(user.optString("city"));
        JSONArray msgs = new JSONArray();
        for (JSONObject p : c == null ? new ArrayList<JSONObject>() : poisInCity(c.getString("id"))) {
            JSONArray deals = p.optJSONArray("deals");
            for (int i = 0; deals != null && i < deals.length(); i++) {
                msgs.put(o("msg", p.getString("name") + ": " + deals.getJSONObject(i).getString("detail"),
                        "cat", poiCategory(p.getString("catid")).getString("catcode")));
            }
        }
        return o("status", user == null ? "NOK" : "OK", "cityMessage", msgs, "result", o("name", user == null ? "" : user.optString("name"),
                "mobile", r.get("ph"), "city", c == null ? "" : c.getString("name")));
    }

    /** The ready-made messages a traveller picks from to broadcast. */
    private JSONObject messageList() throws Exception {
        JSONArray list = new JSONArray();
        for (String msg : strings("broadcast_msgs")) {
            list.put(o("msg", msg));
        }
        return ok("list", list);
    }

    private JSONObject travelerMessage(Req r) throws Exception {
        if (r.get("content").isEmpty()) {
            return o("status", "NOK", "result", o("message", "Empty message"));
        }
        JSONObject m = paramsRecord(r);
        m.put("locflag", r.get("locflag"));
        m.put("lat", r.get("lat"));
        m.put("lon", r.get("lon"));
        add("travelermsgs", m);
        return ok("result", o("message", "Message sent"));
    }

    private JSONObject travelAgent(Req r) throws Exception {
        if (r.get("name").isEmpty() || !r.get("ph").matches("[0-9]{10}")) {
            return o("status", "NOK", "result", o("message", "Please provide the agency name and a 10 digit mobile number.", "taId", "NA"));
        }
        JSONObject ta = paramsRecord(r);
        ta.put("taId", "TA" + next("agent", 1));
        add("travelagents", ta);
        return ok("result", o("message", "Registered as travel agent " + ta.getString("taId") + ".", "taId", ta.getString("taId")));
    }

    /** The trip's cities (param "cities", ids or names, comma separated) or the user's state by distance. */
    private JSONObject activateTrip(Req r) throws Exception {
        List<JSONObject> cities = new ArrayList<>();
        for (String name : r.get("cities").split(",")) {
            if (city(name.trim()) != null) {
                cities.add(city(name.trim()));
            }
        }
        if (cities.isEmpty()) {
            cities = nearest(citiesInState(userState(r).getString("code")), userLocation(r), 2000);
        }
        JSONArray routes = new JSONArray();
        JSONArray ids = new JSONArray();
        double total = 0;
        for (int i = 0; i < cities.size(); i++) {
            JSONObject c = cities.get(i);
            if (i > 0) {
                total += distance(cities.get(i - 1).getDouble("lat"), cities.get(i - 1).getDouble("lng"), c.getDouble("lat"), c.getDouble("lng"));
            }
            ids.put(c.getString("id"));
            routes.put(o("cityid", c.getString("id"), "cityname", c.getString("name"), "sequence", String.valueOf(i + 1),
                    "distance", String.valueOf(Math.round(total * 1.25))));
        }
        JSONObject trip = paramsRecord(r);
        trip.put("tripid", String.valueOf(next("trip", 1)));
        trip.put("route", ids);
        add("trips", trip);
        return o("status", "OK", "tripid", trip.getString("tripid"), "routes", routes);
    }

    private JSONObject charDhamInterim(Req r) throws Exception {
        if (r.get("name").isEmpty() || r.get("travel_date").isEmpty()) {
            return o("status", "NOK", "result", o("message", "Name and travel date are required.", "update_id", "0"));
        }
        JSONObject reg = paramsRecord(r);
        reg.put("id", String.valueOf(next("chardham", 1)));
        reg.put("paid", "0");
        add("chardham", reg);
        return ok("result", o("message", "Registration saved, pay Rs " + seed.getInt("chardham_fee") + " to confirm.", "update_id", reg.getString("id")));
    }

    /** Paid only for an order whose checksum was issued by processchecksum over the same order id and amount. */
    private JSONObject charDhamConfirm(Req r) throws Exception {
        JSONObject issued = find("payments", "booking_id", r.get("booking_id"));
        if (issued == null || !issued.optString("checksum").equals(checksum(r.get("booking_id") + "|" + r.get("amountpaid")))) {
            return o("status", "NOK", "result", o("message", "Payment could not be verified"));
        }
        boolean paid = r.get("status").equals("1");
        markPayment(r, paid);
        for (String id : r.get("reg_id").split(",")) {
            JSONObject reg = find("chardham", "id", id.trim());
            if (reg != null && paid) {
                reg.put("paid", "1").put("booking_id", r.get("booking_id"));
            }
        }
        return o("status", paid ? "OK" : "NOK", "result", o("message", paid ? "Successfully Registered" : "Payment failed"));
    }

    private JSONObject charDhamList(Req r) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject reg : list("chardham")) {
            if (reg.getString("userno").equals(userNo(r)) && reg.getString("paid").equals("1")) {
                rows.put(o("id", reg.getString("id"), "name", reg.getString("name"), "age", reg.optString("age"),
                        "sex", reg.optString("sex"), "travel_date", reg.getString("travel_date")));
            }
        }
        return ok("list", o("messageArray", rows));
    }

    private JSONObject charDhamTours(Req r) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject t : seedList("chardham_tours")) {
            JSONObject row = new JSONObject(t.toString());
            row.put("image", img(r, "tour-" + t.getString("id")));
            rows.put(row);
        }
        return ok("list", o("messageArray", rows));
    }

    private JSONObject charDhamTourQuery(Req r) throws Exception {
        if (byId("chardham_tours", r.get("tour_id")) == null) {
            return o("status", "NOK", "result", "Please choose a tour.");
        }
        add("tourqueries", paramsRecord(r));
        return o("status", "OK", "result", "Thank you, we will call you");
    }

    // ---------------------------------------------------------------- shared pieces

    private JSONObject destination(Req r, JSONObject cat) throws Exception {
        return o("code", cat.getString("code"), "name", cat.getString("name"), "image", img(r, "dest-" + cat.getString("code")),
                "tagline", cat.getString("tagline"));
    }

    private JSONObject cityInfo(Req r, JSONObject c) throws Exception {
        return o("latitude1", c.getString("lat"), "longitude1", c.getString("lng"), "citycode", c.getString("id"),
                "history", c.getString("history"), "state", state(c.getString("state")).getString("display"),
                "district", c.getString("district"), "city_area_km", c.getString("area"), "population", c.getString("population"),
                "city_website", c.getString("website"), "image_loaded", "1", "eyr_status", "1",
                "imgList", imgList(r, "city-" + c.getString("id"), 3));
    }

    private JSONObject statePoi(Req r, JSONObject p) throws Exception {
        return o("poiid", p.getString("id"), "name", p.getString("name"), "city", city(p.getString("city")).getString("name"),
                "shortdetail", p.getString("short"), "imageflag", "1", "image", img(r, "poi-" + p.getString("id")), "eyr_status", "1",
                "locality", p.getString("locality"), "subflag", "0", "lat", p.getString("lat"), "longi", p.getString("lng"));
    }

    private JSONObject cityPoi(Req r, JSONObject p) throws Exception {
        JSONObject cat = poiCategory(p.getString("catid"));
        JSONObject row = o("poiid", p.getString("id"), "name", p.getString("name"), "catid", p.getString("catid"),
                "catcode", cat.getString("catcode"), "starrating", p.getString("star_rating"), "discount", maxDiscount(p),
                "shortdetail", p.getString("short"), "imageflag", "1", "image", img(r, "poi-" + p.getString("id")),
                "eyr_status", "1", "type", cat.getString("type"), "locality", p.getString("locality"), "owner", "0",
                "subflag", p.optString("subflag", "0"), "lat", p.getString("lat"), "longi", p.getString("lng"));
        JSONArray deals = p.optJSONArray("deals");
        if (deals != null) {
            JSONArray poideal = new JSONArray();
            for (int i = 0; i < deals.length(); i++) {
                JSONObject d = deals.getJSONObject(i);
                if (couponsUsed(p, d.getString("deal_id")) < d.getInt("total")) {
                    poideal.put(o("deal_id", d.getString("deal_id"), "disc_type", d.getString("disc_type"), "discount", d.getString("discount")));
                }
            }
            row.put("poideal", poideal);
        }
        return row;
    }

    private JSONObject experience(Req r, JSONObject e) throws Exception {
        JSONArray acts = new JSONArray();
        JSONArray seedActs = e.getJSONArray("activities");
        for (int i = 0; i < seedActs.length(); i++) {
            JSONObject a = new JSONObject(seedActs.getJSONObject(i).toString());
            a.put("image", img(r, "act-" + a.getString("id")));
            acts.put(a);
        }
        JSONObject row = o("id", e.getString("id"), "name", e.getString("name"), "detail", e.getString("detail"),
                "image", img(r, "exp-" + e.getString("id")), "extraimages", img(r, "exp-" + e.getString("id") + "-2") + ","
                        + img(r, "exp-" + e.getString("id") + "-3"), "act_found", acts.length() > 0 ? "1" : "0",
                "activity", acts.length() > 0 ? "1" : "0");
        if (acts.length() > 0) {
            row.put("activityArray", acts);
        }
        return row;
    }

    /** Next city on the user's active trip, else the nearest other city of the same state. */
    private JSONObject nextCity(Req r, JSONObject c) throws Exception {
        for (int t = list("trips").size() - 1; t >= 0; t--) {
            JSONObject trip = list("trips").get(t);
            if (trip.getString("tripid").equals(r.get("tripid")) || (r.get("tripid").isEmpty() && trip.optString("userno").equals(userNo(r)))) {
                JSONArray route = trip.getJSONArray("route");
                for (int i = 0; i < route.length() - 1; i++) {
                    if (route.getString(i).equals(c.getString("id"))) {
                        return city(route.getString(i + 1));
                    }
                }
            }
        }
        for (JSONObject n : nearest(citiesInState(c.getString("state")), new double[]{c.getDouble("lat"), c.getDouble("lng")}, 2000)) {
            if (!n.getString("id").equals(c.getString("id"))) {
                return n;
            }
        }
        return null;
    }

    private JSONObject[] offer(String hotelReqId) throws Exception {
        for (JSONObject q : list("hotelrequests")) {
            JSONArray offers = q.getJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                if (offers.getJSONObject(i).getString("hotelReqId").equals(hotelReqId)) {
                    return new JSONObject[]{q, offers.getJSONObject(i)};
                }
            }
        }
        throw new Fail(404, "Hotel offer not found");
    }

    private String offerRequestId(String hotelReqId) {
        try {
            return offer(hotelReqId)[0].getString("requestId");
        } catch (Exception e) {
            return "";
        }
    }

    private String bookedOffer(JSONObject q) throws JSONException {
        JSONArray offers = q.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (offers.getJSONObject(i).getString("status").equals("BDU")) {
                return offers.getJSONObject(i).getString("hotelReqId");
            }
        }
        return null;
    }

    private JSONObject latestBooking(String hotelReqId) throws JSONException {
        JSONObject found = null;
        for (JSONObject b : list("bookings")) {
            if (b.getString("hotelReqId").equals(hotelReqId) && (found == null || !found.getString("status").equals("PAID"))) {
                found = b;
            }
        }
        return found;
    }

    private void markPayment(Req r, boolean paid) throws JSONException {
        JSONObject pay = find("payments", "booking_id", r.get("booking_id"));
        if (pay == null) {
            pay = paramsRecord(r);
            add("payments", pay);
        }
        pay.put("status", paid ? "PAID" : "FAILED").put("txn_id", r.get("txn_id"));
    }

    private JSONObject keep(String kind, Req r, String message) throws JSONException {
        add(kind, paramsRecord(r));
        return o("status", "OK", "result", o("message", message));
    }

    private JSONObject paramsRecord(Req r) throws JSONException {
        JSONObject rec = new JSONObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            rec.put(e.getKey(), e.getValue());
        }
        rec.put("userno", userNo(r));
        rec.put("time", now());
        return rec;
    }

    private JSONObject withUser(Req r, JSONArray list) throws JSONException {
        return o("status", "OK", "result", o("userno", userNo(r)), "list", list);
    }

    private JSONObject user(Req r) throws JSONException {
        JSONObject u = find("users", "userno", userNo(r));
        return u != null || r.get("ph").isEmpty() ? u : find("users", "ph", r.get("ph"));
    }

    private String userNo(Req r) {
        String u = r.get("userno");
        if (u.isEmpty()) {
            u = r.get("user_no");
        }
        if (u.isEmpty() && r.common != null) {
            u = r.common.optString("user_number");
        }
        return u.equals("null") ? "" : u;
    }

    private JSONObject userState(Req r) throws JSONException {
        JSONObject user = user(r);
        JSONObject s = user == null ? null : state(user.optString("state"));
        return s != null ? s : state(seed.getString("default_state"));
    }

    /** Last place the user reported, else the centre of their state. */
    private double[] userLocation(Req r) throws JSONException {
        JSONObject user = user(r);
        if (user != null && user.has("lat")) {
            return new double[]{user.getDouble("lat"), user.getDouble("lng")};
        }
        JSONObject s = userState(r);
        return new double[]{s.getDouble("lat"), s.getDouble("lng")};
    }

    private void remember(Req r, double[] at) throws JSONException {
        JSONObject user = user(r);
        if (user != null && at != null) {
            user.put("lat", at[0]).put("lng", at[1]);
        }
    }

    private JSONObject state(String key) throws JSONException {
        for (JSONObject s : seedList("states")) {
            if (s.getString("code").equalsIgnoreCase(key) || s.getString("name").equalsIgnoreCase(key)
                    || s.getString("display").equalsIgnoreCase(key)) {
                return s;
            }
        }
        return null;
    }

    private JSONObject city(String key) throws JSONException {
        for (JSONObject c : seedList("cities")) {
            if (c.getString("id").equalsIgnoreCase(key) || c.getString("name").equalsIgnoreCase(key)) {
                return c;
            }
        }
        return null;
    }

    private String cityLocation(JSONObject c) throws JSONException {
        return c.getString("name") + ", " + state(c.getString("state")).getString("display");
    }

    private List<JSONObject> citiesInState(String code) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : seedList("cities")) {
            if (c.getString("state").equals(code)) {
                out.add(c);
            }
        }
        return out;
    }

    private List<JSONObject> poisInCity(String cityId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : seedList("pois")) {
            if (p.getString("city").equals(cityId)) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JSONObject> poisInState(String code) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : seedList("pois")) {
            if (city(p.getString("city")).getString("state").equals(code)) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JSONObject> categoriesInState(String code) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cat : seedList("categories")) {
            for (JSONObject c : citiesInState(code)) {
                if (contains(c.getJSONArray("categories"), cat.getString("code"))) {
                    out.add(cat);
                    break;
                }
            }
        }
        return out;
    }

    private List<JSONObject> experiences(String stateCode, String type) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : seedList("experiences")) {
            if (e.getString("state").equals(stateCode) && (type == null || e.getString("type").equals(type))) {
                out.add(e);
            }
        }
        return out;
    }

    private JSONObject poiCategory(String catid) throws JSONException {
        return find(seedList("poi_categories"), "catid", catid);
    }

    private String maxDiscount(JSONObject p) throws JSONException {
        int max = 0;
        JSONArray deals = p.optJSONArray("deals");
        for (int i = 0; deals != null && i < deals.length(); i++) {
            if (deals.getJSONObject(i).getString("disc_type").equals("P")) {
                max = Math.max(max, deals.getJSONObject(i).getInt("discount"));
            }
        }
        return String.valueOf(max);
    }

    private int couponsUsed(JSONObject p, String dealId) throws JSONException {
        int n = 0;
        for (JSONObject k : list("coupons")) {
            n += k.getString("deal_id").equals(dealId) && k.getString("poiid").equals(p.getString("id")) ? 1 : 0;
        }
        return n;
    }

    private JSONObject nearestCity(double lat, double lng) throws JSONException {
        List<JSONObject> n = nearest(seedList("cities"), new double[]{lat, lng}, Double.MAX_VALUE);
        return n.isEmpty() ? null : n.get(0);
    }

    /** Items with lat/lng within maxKm of the point, nearest first. */
    private static List<JSONObject> nearest(List<JSONObject> items, final double[] at, double maxKm) throws JSONException {
        final Map<JSONObject, Double> km = new HashMap<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : items) {
            double d = distance(at[0], at[1], x.getDouble("lat"), x.getDouble("lng"));
            if (d <= maxKm) {
                km.put(x, d);
                out.add(x);
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(km.get(a), km.get(b));
            }
        });
        return out;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double[] latLng(String loc) {
        String[] parts = loc.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String img(Req r, String name) {
        return "http://" + r.host + "/img/" + name + ".png";
    }

    private String ipath(Req r) {
        return "http://" + r.host + "/img/";
    }

    private JSONArray imgList(Req r, String prefix, int n) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= n; i++) {
            list.put(o("imgPath", img(r, prefix + "-" + i), "tPath", img(r, prefix + "-" + i + "-t")));
        }
        return list;
    }

    private String randomCode(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String checksum(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat(TS, Locale.US).format(new Date());
    }

    private int next(String kind, int first) {
        Integer n = counters.get(kind);
        n = n == null ? first : n + 1;
        counters.put(kind, n);
        return n;
    }

    private static JSONObject ok(String key, Object value) throws JSONException {
        return o("status", "OK", key, value);
    }

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return j;
    }

    private List<JSONObject> list(String kind) {
        List<JSONObject> l = store.get(kind);
        if (l == null) {
            l = new ArrayList<>();
            store.put(kind, l);
        }
        return l;
    }

    private void add(String kind, JSONObject record) {
        list(kind).add(record);
    }

    private JSONObject find(String kind, String key, String value) {
        return find(list(kind), key, value);
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject x : items) {
            if (value != null && !value.isEmpty() && value.equals(x.optString(key))) {
                return x;
            }
        }
        return null;
    }

    private JSONObject byId(String seedKey, String id) throws JSONException {
        return find(seedList(seedKey), "id", id);
    }

    private List<String> strings(String seedKey) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray a = seed.getJSONArray(seedKey);
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getString(i));
        }
        return out;
    }

    private List<JSONObject> seedList(String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** Route updates, forum threads and travel updates start from the seed and grow with posts. */
    private void loadSeedRecords() throws JSONException {
        for (JSONObject u : seedList("route_updates")) {
            JSONArray details = new JSONArray();
            String id = String.valueOf(next("route", 1));
            details.put(o("id", String.valueOf(next("update", 1)), "routeupdateid", id, "name", u.getString("name"),
                    "comment", u.getString("comment"), "createdon", now(), "imagefile", "", "userno", "1", "request_id", ""));
            add("routeupdates", o("id", id, "lat", u.getString("lat"), "lng", u.getString("lng"), "locname", u.getString("locname"),
                    "routestatus", u.getString("routestatus"), "details", details));
        }
        for (JSONObject t : seedList("forum_threads")) {
            String id = String.valueOf(next("update", 1));
            add("forum", o("update_id", id, "threadid", "", "userno", t.getString("created_by"), "userName", t.getString("userName"),
                    "content", t.getString("content"), "loc", "", "category", t.getString("category"), "has_image", "0",
                    "image", "", "created_on", now(), "approved", true));
            JSONArray replies = t.getJSONArray("replies");
            for (int i = 0; i < replies.length(); i++) {
                JSONObject x = replies.getJSONObject(i);
                add("forum", o("update_id", String.valueOf(next("update", 1)), "threadid", id, "userno", x.getString("created_by"),
                        "userName", x.getString("userName"), "content", x.getString("content"), "loc", "", "category", "reply",
                        "has_image", "0", "image", "", "created_on", now(), "approved", true));
            }
        }
        for (JSONObject t : seedList("travel_updates")) {
            add("travelupdates", o("update_id", String.valueOf(next("update", 1)), "content", t.getString("content"),
                    "category", t.getString("category"), "has_image", "0", "created_on", now(), "userno", "1"));
        }
    }

    // ---------------------------------------------------------------- generated files

    /** A small solid-colour PNG; the colour follows the name so images are told apart. */
    static byte[] placeholderPng(int seedValue) throws IOException {
        int w = 16;
        int h = 16;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (1 + w * 3) + 1 + x * 3;
                raw[at] = (byte) (seedValue >> 16);
                raw[at + 1] = (byte) (seedValue >> 8);
                raw[at + 2] = (byte) seedValue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /** booking-<id>.pdf: a one-page voucher for a stored booking. */
    private byte[] pdf(String fileName) throws Exception {
        JSONObject b = find("bookings", "booking_id", fileName.replaceAll("^booking-|\\.pdf$", ""));
        if (b == null) {
            throw new Fail(404, "No such file");
        }
        String text = "Booking " + b.getString("booking_id") + " - " + b.optString("name") + " - " + b.optString("status");
        String stream = "BT /F1 14 Tf 40 780 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format(Locale.US, "%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
