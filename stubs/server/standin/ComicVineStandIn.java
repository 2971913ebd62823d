/*
 * Stand-in for the Comic Vine API (volume search, volume and issue details), its issue web pages
 * (variant covers) and cover images, and for the barcode service. It is not the real service: it
 * answers on 127.0.0.1 only, from the invented data in comicvine-data.json beside this file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Local HTTP server that builds each Comic Vine, issue page, cover and barcode answer per request
 * from the data file (class-path resource /standin/comicvine-data.json). The app reaches it through
 * the CBC_PrefsFile settings comicVineUrl = {@link #apiUrl()} and barcodeUrl = {@link #barcodeUrl()}.
 */
public class ComicVineStandIn {

    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final List<JSONObject> volumes = new ArrayList<>();
    private final Map<Integer, JSONObject> volumeById = new HashMap<>();
    private final Map<Integer, JSONObject> issueById = new HashMap<>();
    private final Map<Integer, JSONObject> volumeOfIssue = new HashMap<>();
    private final Map<String, String> barcodes = new ConcurrentHashMap<>();
    private volatile Map<String, String> lastSavedBarcode = Collections.emptyMap();

    private ComicVineStandIn(HttpServer server, JSONObject data) throws JSONException {
        this.server = server;
        JSONArray jsonVolumes = data.getJSONArray("volumes");
        for (int i = 0; i < jsonVolumes.length(); i++) {
            JSONObject volume = jsonVolumes.getJSONObject(i);
            volumes.add(volume);
            volumeById.put(volume.getInt("id"), volume);
            JSONArray issues = volume.getJSONArray("issues");
            for (int j = 0; j < issues.length(); j++) {
                issueById.put(issues.getJSONObject(j).getInt("id"), issues.getJSONObject(j));
                volumeOfIssue.put(issues.getJSONObject(j).getInt("id"), volume);
            }
        }
        JSONObject jsonBarcodes = data.getJSONObject("barcodes");
        for (Iterator<String> it = jsonBarcodes.keys(); it.hasNext(); ) {
            String barcode = it.next();
            barcodes.put(barcode, jsonBarcodes.getString(barcode));
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static ComicVineStandIn start(int port) throws IOException {
        JSONObject data;
        try (InputStream in = ComicVineStandIn.class.getResourceAsStream("/standin/comicvine-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad comicvine-data.json: " + e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ComicVineStandIn standIn;
        try {
            standIn = new ComicVineStandIn(server, data);
        } catch (JSONException e) {
            throw new IOException("Bad comicvine-data.json: " + e);
        }
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return base() + "/api/";
    }

    public String barcodeUrl() {
        return base() + "/barcodes/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The decoded parameters of the last save_issue_barcode.php call; empty before the first. */
    public Map<String, String> lastSavedBarcode() {
        return lastSavedBarcode;
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                // This stub always answers JSON, whatever the format parameter says, unlike the
                // Comic Vine API, which answers XML unless format=json is asked for.
                send(exchange, 200, "application/json; charset=utf-8", api(path.substring(5), params).toString());
            } else if (path.equals("/barcodes/comic_search_barcode.php")) {
                send(exchange, 200, "text/plain; charset=utf-8", barcodes.getOrDefault(params.get("barcode"), "0"));
            } else if (path.equals("/barcodes/save_issue_barcode.php")) {
                lastSavedBarcode = Collections.unmodifiableMap(params);
                if (params.get("barcode_number") != null && params.get("volume_id") != null) {
                    barcodes.put(params.get("barcode_number"), params.get("volume_id"));
                }
                send(exchange, 200, "text/plain; charset=utf-8", "OK");
            } else if (path.startsWith("/issue/") && issueById.containsKey(idIn(path, "/issue/"))) {
                send(exchange, 200, "text/html; charset=utf-8", issuePage(idIn(path, "/issue/")));
            } else if (path.startsWith("/volume/") && volumeById.containsKey(idIn(path, "/volume/"))) {
                send(exchange, 200, "text/html; charset=utf-8", volumePage(idIn(path, "/volume/")));
            } else if (path.startsWith("/covers/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path.substring(8, path.length() - 4)));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            exchange.close();
        }
    }

    private JSONObject api(String path, Map<String, String> params) throws JSONException {
        String apiKey = params.get("api_key");
        if (apiKey == null || apiKey.isEmpty()) {
            return envelope("Invalid API Key", 100, 0, 0, new JSONArray());
        }
        String fieldList = params.get("field_list");
        String[] parts = path.split("/");
        // Of the search parameters, only query, page and field_list are read. The Comic Vine
        // search also takes resources and limit, which this stub ignores; it returns 10 volumes
        // per page, matched by a substring of the name.
        if (parts.length == 1 && parts[0].equals("search")) {
            return search(params.getOrDefault("query", ""), params.get("page"), fieldList);
        }
        if (parts.length == 2 && parts[0].equals("volume") && parts[1].startsWith("4050-")
                && volumeById.containsKey(idIn(parts[1], "4050-"))) {
            return envelope("OK", 1, 0, 1, only(volumeJson(volumeById.get(idIn(parts[1], "4050-"))), fieldList));
        }
        if (parts.length == 2 && parts[0].equals("issue") && parts[1].startsWith("4000-")
                && issueById.containsKey(idIn(parts[1], "4000-"))) {
            return envelope("OK", 1, 0, 1, only(issueJson(idIn(parts[1], "4000-")), fieldList));
        }
        return envelope("Object Not Found", 101, 0, 0, new JSONArray());
    }

    /** Volumes whose name contains the query (any case), page 0-based, PAGE_SIZE per page. */
    private JSONObject search(String query, String page, String fieldList) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject volume : volumes) {
            if (volume.getString("name").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                found.add(volume);
            }
        }
        int pageNumber = 0;
        try {
            pageNumber = Math.max(0, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            // no or bad page: the first one
        }
        int from = Math.min(pageNumber * PAGE_SIZE, found.size());
        JSONArray results = new JSONArray();
        for (JSONObject volume : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
            results.put(only(volumeJson(volume), fieldList));
        }
        return envelope("OK", 1, from, found.size(), results);
    }

    private static JSONObject envelope(String error, int statusCode, int offset, int total, Object results) throws JSONException {
        JSONObject envelope = new JSONObject();
        envelope.put("error", error);
        envelope.put("limit", results instanceof JSONArray ? PAGE_SIZE : 1);
        envelope.put("offset", offset);
        envelope.put("number_of_page_results", results instanceof JSONArray ? ((JSONArray) results).length() : 1);
        envelope.put("number_of_total_results", total);
        envelope.put("status_code", statusCode);
        envelope.put("results", results);
        envelope.put("version", "1.0");
        return envelope;
    }

    private JSONObject volumeJson(JSONObject volume) throws JSONException {
        int id = volume.getInt("id");
        JSONArray issues = new JSONArray();
        JSONArray dataIssues = volume.getJSONArray("issues");
        for (int i = 0; i < dataIssues.length(); i++) {
            JSONObject issue = dataIssues.getJSONObject(i);
            issues.put(new JSONObject().put("id", issue.getInt("id")).put("name", issue.getString("name"))
                    .put("issue_number", issue.getString("issue_number")));
        }
        JSONObject result = new JSONObject();
        result.put("id", id);
        result.put("name", volume.getString("name"));
        result.put("count_of_issues", dataIssues.length());
        result.put("date_last_updated", volume.getString("date_last_updated"));
        result.put("image", image("volume-" + id));
        result.put("issues", issues);
        result.put("publisher", new JSONObject().put("name", volume.getString("publisher")));
        result.put("site_detail_url", base() + "/volume/" + id + "/");
        result.put("start_year", volume.getString("start_year"));
        return result;
    }

    private JSONObject issueJson(int id) throws JSONException {
        JSONObject issue = issueById.get(id);
        JSONObject volume = volumeOfIssue.get(id);
        JSONArray credits = new JSONArray();
        JSONArray dataCredits = issue.getJSONArray("person_credits");
        for (int i = 0; i < dataCredits.length(); i++) {
            credits.put(new JSONObject().put("name", dataCredits.getJSONObject(i).getString("name"))
                    .put("role", dataCredits.getJSONObject(i).getString("role")));
        }
        JSONObject result = new JSONObject();
        result.put("id", id);
        result.put("name", issue.getString("name"));
        result.put("issue_number", issue.getString("issue_number"));
        result.put("cover_date", issue.getString("cover_date"));
        result.put("date_last_updated", issue.getString("date_last_updated"));
        result.put("description", issue.getString("description"));
        result.put("person_credits", credits);
        result.put("image", image(id + "-1"));
        result.put("site_detail_url", base() + "/issue/" + id + "/");
        result.put("volume", new JSONObject().put("id", volume.getInt("id")).put("name", volume.getString("name")));
        return result;
    }

    private JSONObject image(String coverId) throws JSONException {
        return new JSONObject().put("super_url", base() + "/covers/" + coverId + ".png")
                .put("thumb_url", base() + "/covers/" + coverId + "-thumb.png");
    }

    /** Keeps only the fields named in field_list (all of them when there is none). */
    private static JSONObject only(JSONObject object, String fieldList) throws JSONException {
        if (fieldList == null || fieldList.isEmpty()) {
            return object;
        }
        List<String> fields = Arrays.asList(fieldList.split(","));
        JSONObject result = new JSONObject();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            if (fields.contains(key)) {
                result.put(key, object.get(key));
            }
        }
        return result;
    }

    /** One issue-cover image per cover, then a table of alias, name, artist and 1-based index. */
    private String issuePage(int id) throws JSONException {
        JSONObject issue = issueById.get(id);
        JSONArray covers = issue.getJSONArray("covers");
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>")
                .append(escape(volumeOfIssue.get(id).getString("name") + " #" + issue.getString("issue_number")))
                .append("</title></head><body>\n<h1>").append(escape(issue.getString("name"))).append("</h1>\n");
        for (int i = 0; i < covers.length(); i++) {
            html.append("<div class=\"issue-cover\"><img src=\"").append(base()).append("/covers/")
                    .append(id).append('-').append(i + 1).append(".png\"></div>\n");
        }
        if (!issue.optBoolean("cover_table", true)) {
            return html.append("</body></html>\n").toString(); // "cover_table": false, a page without one
        }
        html.append("<table>\n<tr><th>Alias</th><th>Name</th><th>Artist</th><th>Cover</th></tr>\n");
        for (int i = 0; i < covers.length(); i++) {
            JSONObject cover = covers.getJSONObject(i);
            html.append("<tr><td>").append(escape(cover.getString("alias"))).append("</td><td>")
                    .append(escape(cover.getString("name"))).append("</td><td>")
                    .append(escape(cover.getString("artist"))).append("</td><td>").append(i + 1).append("</td></tr>\n");
        }
        return html.append("</table>\n<div class=\"description\">").append(issue.getString("description"))
                .append("</div>\n</body></html>\n").toString();
    }

    private String volumePage(int id) throws JSONException {
        JSONObject volume = volumeById.get(id);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>")
                .append(escape(volume.getString("name"))).append("</title></head><body>\n<h1>")
                .append(escape(volume.getString("name"))).append(" (").append(volume.getString("start_year"))
                .append(")</h1>\n<p>").append(escape(volume.getString("publisher"))).append("</p>\n<ul>\n");
        JSONArray issues = volume.getJSONArray("issues");
        for (int i = 0; i < issues.length(); i++) {
            JSONObject issue = issues.getJSONObject(i);
            html.append("<li><a href=\"").append(base()).append("/issue/").append(issue.getInt("id")).append("/\">#")
                    .append(issue.getString("issue_number")).append(' ').append(escape(issue.getString("name")))
                    .append("</a></li>\n");
        }
        return html.append("</ul>\n</body></html>\n").toString();
    }

    /** A small PNG of one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int idIn(String text, String prefix) {
        String id = text.substring(text.indexOf(prefix) + prefix.length());
        if (id.endsWith("/")) {
            id = id.substring(0, id.length() - 1);
        }
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Decodes name=value pairs; "+" and "%20" both become a space. */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in by hand: java standin.ComicVineStandIn [port, default 8089]. */
    public static void main(String[] args) throws IOException {
        ComicVineStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("comicVineUrl: " + standIn.apiUrl());
        System.out.println("barcodeUrl:   " + standIn.barcodeUrl());
    }
}
