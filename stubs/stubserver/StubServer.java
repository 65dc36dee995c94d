// Stand-in for the app's backend (test server): a small HTTP server on 127.0.0.1 built on the JDK's
// com.sun.net.httpserver that answers the endpoints the app's DiaryApi calls, keeping its state in
// memory (Db). This file holds the lifecycle, the request parsing, the envelope, the static files
// and the hooks that only tests call. The endpoints are in Handlers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    static Db db;
    private static Handlers handlers;
    static int minBuild = 0;        // a User-Agent "build:<n>" below this answers 394
    static int cloudQuota = 50;     // diaries a non-VIP user may keep in the cloud (614 beyond)
    static boolean forceUpdate;     // what /user/forceUpdate.api answers (false unless a test sets it)
    static boolean verbose;         // main() prints the validate codes it issues (no SMS is sent)

    private StubServer() {}

    /** Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL (no trailing slash). */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        try {
            System.setProperty("java.awt.headless", "true");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            db = new Db(baseUrl);
            handlers = new Handlers(db);
            server.createContext("/", StubServer::serve);
            executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
            server.setExecutor(executor);
            server.start();
            return baseUrl;
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("stubserver: cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        executor = null;
        server = null;
        baseUrl = null;
        db = null;
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        System.out.println(start());
        Thread.currentThread().join();
    }

    // ---- hooks for tests only -------------------------------------------------------------

    /** The last validate code issued for a phone (SMS is not sent). Tests only. */
    public static synchronized String lastCode(String phone) { return db.lastCodes.get(phone); }

    /** Makes a User-Agent whose build code is below {@code build} answer 394. Tests only. */
    public static synchronized void setMinBuild(int build) { minBuild = build; }

    /** Makes /user/forceUpdate.api answer that this version must update. Tests only. */
    public static synchronized void setForceUpdate(boolean force) { forceUpdate = force; }

    /** Sets how many diaries a non-VIP user may upload before 614. Tests only. */
    public static synchronized void setCloudQuota(int n) { cloudQuota = n; }

    // ---- request ---------------------------------------------------------------------------

    static final class Part {
        final String filename; final byte[] bytes;
        Part(String filename, byte[] bytes) { this.filename = filename; this.bytes = bytes; }
    }

    /** One request: query, form and multipart text params merged, file parts apart. */
    static final class Req {
        final String method, path, token, ua;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Long user;          // the caller, null when anonymous

        Req(HttpExchange ex, byte[] body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String t = ex.getRequestHeaders().getFirst("token");
            token = t == null ? "" : t;
            ua = ex.getRequestHeaders().getFirst("ua");
            parseQuery(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(body, StandardCharsets.UTF_8));
            else if (ct != null && ct.startsWith("multipart/")) parseMultipart(ct, body);
        }

        private void parseQuery(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String ct, byte[] body) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!m.find()) return;
            String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + m.group(1);
            for (String part : all.split(Pattern.quote(delim))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) files.put(name.group(1), new Part(file.group(1), bytes));
                else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        String str(String k) { return params.get(k); }
        String str(String k, String def) { String v = params.get(k); return v == null ? def : v; }
        boolean has(String k) { return params.containsKey(k); }
        long num(String k) { return num(k, 0); }
        long num(String k, long def) {
            String v = params.get(k);
            if (v == null || v.isEmpty()) return def;
            try { return (long) Double.parseDouble(v); } catch (NumberFormatException e) { throw new Db.Err(400, "bad " + k); }
        }
        int page() { return (int) Math.max(1, num("pageId", 1)); }
        int size() { return (int) num("pageSize", 15); }
        long me() { if (user == null) throw new Db.Err(331, "not logged in"); return user; }
    }

    // ---- response --------------------------------------------------------------------------

    static final class Out {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body;
        Out(String text) { body = text.getBytes(StandardCharsets.UTF_8); }
        Out(byte[] bytes, String type) { body = bytes; this.type = type; }
    }

    static JsonObject envelope(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static Out json(JsonObject o) { return new Out(GSON.toJson(o)); }

    /** {status:200, message:"ok", data, totalNum}. */
    static Out ok(Object data) {
        JsonObject o = envelope(200, "ok");
        JsonElement d = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        o.add("data", d);
        o.addProperty("totalNum", d.isJsonArray() ? d.getAsJsonArray().size() : d.isJsonNull() ? 0 : 1);
        return json(o);
    }

    static JsonArray array(List<JsonObject> items) { JsonArray a = new JsonArray(); items.forEach(a::add); return a; }

    static <T> List<T> page(List<T> all, Req r) {
        int size = r.size() <= 0 ? Math.max(1, all.size()) : r.size(), from = (r.page() - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** A page of a list: data = this page, totalNum = the whole list's size. */
    static Out list(List<JsonObject> all, Req r) {
        JsonObject o = envelope(200, "ok");
        o.add("data", array(page(all, r)));
        o.addProperty("totalNum", all.size());
        return json(o);
    }

    /** CommonMaterialResponse: the page both as result and as data. */
    static Out common(List<JsonObject> all, Req r, boolean paged) {
        JsonObject o = envelope(200, "ok");
        JsonArray a = array(paged ? page(all, r) : all);
        o.add("data", a);
        o.add("result", a);
        o.addProperty("totalNum", all.size());
        return json(o);
    }

    static Out text(String s) { return new Out(s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"); }

    // ---- dispatch --------------------------------------------------------------------------

    private static final Pattern BUILD = Pattern.compile("build:(\\d+)");

    private static void serve(HttpExchange ex) {
        Out out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req(ex, body);
            try {
                synchronized (StubServer.class) { out = route(ex, r); }
            } catch (Db.Err e) {
                out = json(envelope(e.code, e.getMessage()));
                out.status = e.code;
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = json(envelope(500, String.valueOf(e)));
            out.status = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", out.type);
            ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
            if (out.body.length > 0) ex.getResponseBody().write(out.body);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static Out route(HttpExchange ex, Req r) throws Exception {
        if (db == null) throw new Db.Err(502, "stopped");
        String p = r.path;
        if (p.startsWith("/files/") || p.startsWith("/res/")) return file(p);
        Handlers.Route route = handlers.routes.get(p.startsWith("/") ? p : "/" + p);
        if (route == null) {
            Out page = Handlers.webPage(r);
            if (page != null) return page;
            throw new Db.Err(404, "no such endpoint " + p);
        }
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        Matcher b = BUILD.matcher(agent == null ? "" : agent);
        if (minBuild > 0 && b.find() && Integer.parseInt(b.group(1)) < minBuild) throw new Db.Err(394, "app version too low");
        r.user = r.token.isEmpty() ? null : db.tokens.get(r.token);
        if (route.auth && r.user == null) throw new Db.Err(331, "token expired");
        return route.fn.apply(r);
    }

    // ---- files: uploads, unpacked diaries, and generated catalogue files -------------------

    private static Out file(String path) throws Exception {
        Db.FileData f = db.files.get(path);
        if (f != null) return new Out(f.bytes, f.type);
        String name = path.substring(path.lastIndexOf('/') + 1);
        Matcher colour = Pattern.compile("([0-9a-fA-F]{6})\\.(png|jpg)$").matcher(name);
        if (colour.find()) return new Out(png(Integer.parseInt(colour.group(1), 16)), "image/png");
        if (name.endsWith(".svg"))
            return new Out("<svg viewBox=\"0 0 100 100\"><path d=\"M10 10 L90 10 L90 90 L10 90 Z\"/></svg>".getBytes(StandardCharsets.UTF_8), "image/svg+xml");
        if (name.endsWith(".json") && name.startsWith("note-tpl-")) return new Out(noteTemplate(name).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        if (name.endsWith(".json") && name.startsWith("tpl-")) return new Out(stage(name).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        if (name.endsWith(".wav")) return new Out(wav(), "audio/wav");
        if (name.endsWith(".ttf")) return new Out(ttf(), "font/ttf");
        if (name.endsWith(".zip")) return new Out(zip(name), "application/zip");
        throw new Db.Err(404, "no such file " + path);
    }

    static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, new Color(rgb).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A template's stage JSON: an empty page (StageModel layout). */
    private static String stage(String name) {
        String id = name.replaceAll("\\D", "");
        return "{\"diaryId\":" + (id.isEmpty() ? 0 : id) + ",\"platform\":\"android\",\"appVersion\":\"1.0\",\"type\":1,"
                + "\"version\":\"1.1.0\",\"data\":{\"page\":1,\"canvasSize\":{\"width\":1080,\"height\":1920},\"content\":[],\"brush\":[]}}";
    }

    /** A note template's JSON (NoteTemplateModel layout): fonts, paper, and a background of header, middle and footer images. */
    private static String noteTemplate(String name) {
        String id = name.replaceAll("\\D", ""), img = baseUrl + "/files/ntb-" + id;
        return "{\"font\":{\"titleColor\":\"#5a4632\",\"titleSize\":20,\"textColor\":\"#5a4632\",\"textSize\":15},\"blankType\":1,"
                + "\"frameType\":{\"resId\":0,\"mode\":\"repeat\",\"imgURL\":\"\"},\"background\":{\"resId\":" + id + ",\"mode\":\"repeat\","
                + "\"thumbImageURL\":\"" + img + "-t-f3ead2.png\",\"headerImageURL\":\"" + img + "-h-e8d9b5.png\","
                + "\"middleImageURL\":\"" + img + "-m-f3ead2.png\",\"footerImageURL\":\"" + img + "-f-e8d9b5.png\"}}";
    }

    /** A quarter second of silence (8 kHz, 8 bit, mono). */
    private static byte[] wav() {
        int n = 2000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) 0x80);
        return b.array();
    }

    /** The 12-byte header of a TrueType file with no tables: a placeholder, not a usable font. */
    private static byte[] ttf() { return new byte[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; }

    private static byte[] zip(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("data.json"));
            z.write(stage(name).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
