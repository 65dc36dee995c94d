// Stand-in for the app's backend (test server): the in-memory state of the stand-in diary server,
// its seed catalogue (seed.json beside this file) and the JSON views it answers with.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Db {
    /** A business error: sent as the HTTP status with the envelope {status, message}. */
    static final class Err extends RuntimeException {
        final int code;
        Err(int code, String message) { super(message); this.code = code; }
    }

    static final class Account {
        String phone, password, pushToken, nowLoginType = "phone";
        final Map<String, String> binds = new HashMap<>();          // source -> openId/uid
        final Map<Integer, Boolean> push = new HashMap<>();          // 0 discuss, 1 like, 2 collect, 3 follow
    }

    static final class Code { String phone, code, type; long expires; }

    static final class FileData {
        final byte[] bytes; final String type;
        FileData(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    final String base;
    private long nextId = 1000;
    final JsonObject seed;

    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<Long, Account> accounts = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Deque<Integer>> loginRecords = new HashMap<>();   // ua header -> loginType
    final Map<Long, Set<Long>> following = new HashMap<>();
    final Map<Long, JsonObject> diaries = new LinkedHashMap<>();
    final Map<Long, JsonObject> books = new LinkedHashMap<>();
    final Map<Long, List<Long>> bookOrder = new HashMap<>();
    final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    final Map<Long, JsonObject> shares = new LinkedHashMap<>();
    final Map<Long, JsonObject> userTemplates = new LinkedHashMap<>();
    final Map<Long, JsonObject> userMusic = new HashMap<>();
    final Map<String, Set<Long>> likes = new HashMap<>();               // "diary:7" -> user ids
    final Map<Long, LinkedHashSet<Long>> collections = new HashMap<>();
    final Map<Long, Set<Long>> topicFollows = new HashMap<>();
    final Map<Long, Map<String, LinkedHashSet<Long>>> bought = new HashMap<>();
    final Map<Long, Map<String, List<Long>>> mine = new HashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Map<Long, JsonObject> orders = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, FileData> files = new HashMap<>();               // "/res/<uuid>/data.json", "/files/u-7.jpg"

    Db(String base) {
        this.base = base;
        try (InputStream in = Db.class.getResourceAsStream("/stubserver/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base);
            seed = new JsonParser().parse(text).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: cannot read /stubserver/seed.json", e);
        }
        // Seed diaries the app opens by a fixed id: their owner has an account of its own and they
        // sit in no book, so no list shows them.
        for (JsonObject d : seedList("unlistedDiaries")) {
            d.addProperty("_uid", createUser(d.remove("owner").getAsString()).get("userId").getAsLong());
            d.addProperty("diaryBookId", 0);
            d.addProperty("_deleted", false);
            d.addProperty("_unlisted", true);
            diaries.put(d.get("diaryId").getAsLong(), d);
        }
    }

    long newId() { return ++nextId; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---- seed catalogue -------------------------------------------------------------------

    List<JsonObject> seedList(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static final Map<String, String[]> MATERIALS = new HashMap<>();
    static {
        MATERIALS.put("stickyGroup", new String[]{"stickyGroups", "stickyGroupId"});
        MATERIALS.put("paint", new String[]{"paints", "paintId"});
        MATERIALS.put("wallpaper", new String[]{"wallpapers", "wallpaperId"});
        MATERIALS.put("typeface", new String[]{"typefaces", "typefaceId"});
        MATERIALS.put("template", new String[]{"templates", "diaryId"});
    }

    /** "linePaint" and "paint" both keep their ids in the paint sets. */
    static String setType(String type) { return type != null && type.endsWith("Paint") ? "paint" : type; }

    List<JsonObject> materials(String type) {
        String[] m = MATERIALS.get(setType(type));
        if (m == null) throw new Err(352, "unknown material type " + type);
        List<JsonObject> all = seedList(m[0]);
        if ("template".equals(type)) all.addAll(userTemplates.values());
        return all;
    }

    JsonObject material(String type, long id) {
        String key = MATERIALS.get(setType(type))[1];
        for (JsonObject o : materials(type)) if (o.get(key).getAsLong() == id) return o;
        return null;
    }

    JsonObject materialView(String type, JsonObject m, Long viewer) {
        JsonObject o = m.deepCopy();
        long id = o.get(MATERIALS.get(setType(type))[1]).getAsLong();
        o.addProperty("isBuy", viewer != null && boughtSet(viewer, type).contains(id));
        o.addProperty("isMine", viewer != null && mineList(viewer, type).contains(id));
        strip(o);
        return o;
    }

    Set<Long> boughtSet(long user, String type) {
        return bought.computeIfAbsent(user, k -> new HashMap<>()).computeIfAbsent(setType(type), k -> new LinkedHashSet<>());
    }

    List<Long> mineList(long user, String type) {
        return mine.computeIfAbsent(user, k -> new HashMap<>()).computeIfAbsent(setType(type), k -> new ArrayList<>());
    }

    JsonObject topic(long id) {
        for (JsonObject t : seedList("topics")) if (t.get("topicId").getAsLong() == id) return t;
        return null;
    }

    JsonObject topicByName(String name) {
        for (JsonObject t : seedList("topics")) if (t.get("topicName").getAsString().equals(name)) return t;
        return null;
    }

    // ---- users ----------------------------------------------------------------------------

    JsonObject createUser(String name) {
        long id = newId();
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("userName", name);
        String img = base + "/files/avatar-" + id + "-9fb8d6.png";
        u.addProperty("userImg", img);
        u.addProperty("userMiddleImg", img);
        u.addProperty("userSmallImg", img);
        u.addProperty("sex", 2);
        u.addProperty("userAge", 0);
        u.addProperty("userDesc", "");
        u.addProperty("email", "");
        u.addProperty("isVip", 0);
        u.addProperty("isSvip", 0);
        u.addProperty("credit", 0);
        u.addProperty("updateDatetime", now());
        users.put(id, u);
        Account a = new Account();
        for (int i = 0; i < 4; i++) a.push.put(i, true);
        accounts.put(id, a);
        String[][] presets = {{"公开", "0"}, {"私密", "1"}, {"收藏", "2"}};
        for (String[] p : presets) {
            JsonObject b = newBook(id, p[0], Integer.parseInt(p[1]));
            b.addProperty("isSystem", "2".equals(p[1]) ? 1 : 0);
        }
        return u;
    }

    String login(long userId, String ua, int loginType) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        loginRecords.computeIfAbsent(ua == null ? "" : ua, k -> new ArrayDeque<>()).addFirst(loginType);
        return token;
    }

    JsonObject user(long id) {
        JsonObject u = users.get(id);
        if (u == null) throw new Err(352, "user not found");
        return u;
    }

    boolean follows(long a, long b) { return following.getOrDefault(a, Collections.emptySet()).contains(b); }

    int followStatus(Long viewer, long u) {
        if (viewer == null) return 0;
        boolean f = follows(viewer, u), fan = follows(u, viewer);
        return f && fan ? 2 : f ? 1 : fan ? 3 : 0;
    }

    JsonObject userView(long id, Long viewer) {
        JsonObject o = user(id).deepCopy();
        o.addProperty("followNum", following.getOrDefault(id, Collections.emptySet()).size());
        o.addProperty("fansNum", following.values().stream().filter(s -> s.contains(id)).count());
        long likeNum = 0;
        for (JsonObject d : diaries.values()) if (owner(d) == id) likeNum += likeSet("diary", d.get("diaryId").getAsLong()).size();
        o.addProperty("likeNum", likeNum);
        o.addProperty("followStatus", followStatus(viewer, id));
        return o;
    }

    /** The caller's own profile as login answers it: with the token the app keeps as appToken. */
    JsonObject selfView(long id, String token) {
        JsonObject o = userView(id, id);
        o.addProperty("appToken", token);
        return o;
    }

    // ---- diaries and books ----------------------------------------------------------------

    static long owner(JsonObject o) { return o.get("_uid").getAsLong(); }
    static boolean deleted(JsonObject o) { return o.has("_deleted") && o.get("_deleted").getAsBoolean(); }

    Set<Long> likeSet(String kind, long id) { return likes.computeIfAbsent(kind + ":" + id, k -> new LinkedHashSet<>()); }

    JsonObject newBook(long user, String title, int type) {
        JsonObject b = new JsonObject();
        long id = newId();
        b.addProperty("diaryBookId", id);
        b.addProperty("diaryBookTitle", title);
        b.addProperty("diaryBookDesc", "");
        b.addProperty("diaryBookType", type);
        b.addProperty("isPrivate", type == 1 ? 1 : 0);
        b.addProperty("isSystem", 0);
        b.addProperty("recommendStatus", 0);
        b.addProperty("diaryBookCoverFileId", 0);
        b.addProperty("diaryBookCover", base + "/files/cover-book-" + id + "-e8c39e.png");
        b.addProperty("_uid", user);
        books.put(id, b);
        bookOrder.computeIfAbsent(user, k -> new ArrayList<>()).add(id);
        return b;
    }

    JsonObject book(long id) {
        JsonObject b = books.get(id);
        if (b == null) throw new Err(352, "diary book not found");
        return b;
    }

    /** The user's first book of a type (0 public, 1 private, 2 collected). */
    JsonObject bookOfType(long user, int type) {
        for (long id : bookOrder.getOrDefault(user, Collections.emptyList())) {
            JsonObject b = books.get(id);
            if (b.get("diaryBookType").getAsInt() == type) return b;
        }
        return newBook(user, type == 1 ? "私密" : "公开", type);
    }

    boolean isPublic(JsonObject d) {
        if (deleted(d)) return false;
        JsonObject b = books.get(d.get("diaryBookId").getAsLong());
        return b != null && b.get("isPrivate").getAsInt() == 0 && b.get("diaryBookType").getAsInt() != 1;
    }

    boolean visible(JsonObject d, Long viewer) {
        return !deleted(d) && (isPublic(d) || (viewer != null && owner(d) == viewer));
    }

    List<JsonObject> bookDiaries(JsonObject b) {
        long id = b.get("diaryBookId").getAsLong();
        if (b.get("diaryBookType").getAsInt() == 2) {
            return collections.getOrDefault(owner(b), new LinkedHashSet<>()).stream().map(diaries::get)
                    .filter(d -> d != null && isPublic(d)).collect(Collectors.toList());
        }
        return diaries.values().stream().filter(d -> !deleted(d) && d.get("diaryBookId").getAsLong() == id)
                .sorted(byDesc("publishDatetime")).collect(Collectors.toList());
    }

    JsonObject bookView(JsonObject b, Long viewer) {
        JsonObject o = b.deepCopy();
        long id = b.get("diaryBookId").getAsLong();
        o.addProperty("diaryCount", bookDiaries(b).size());
        o.addProperty("likeNum", likeSet("book", id).size());
        o.add("user", userView(owner(b), viewer));
        strip(o);
        return o;
    }

    JsonObject diary(long id) {
        JsonObject d = diaries.get(id);
        if (d == null) throw new Err(352, "diary not found");
        if (deleted(d)) throw new Err(353, "diary deleted");
        return d;
    }

    int discussNum(String targetKey, long id) {
        int n = 0;
        for (JsonObject c : comments.values()) if (c.has(targetKey) && c.get(targetKey).getAsLong() == id) n++;
        return n;
    }

    JsonObject diaryView(JsonObject d, Long viewer) {
        JsonObject o = d.deepCopy();
        long id = d.get("diaryId").getAsLong();
        o.addProperty("likeNum", likeSet("diary", id).size());
        o.addProperty("collectionNum", collections.values().stream().filter(s -> s.contains(id)).count());
        o.addProperty("discussNum", discussNum("diaryId", id));
        o.addProperty("isLike", viewer != null && likeSet("diary", id).contains(viewer) ? 1 : 0);
        o.addProperty("isCollection", viewer != null && collections.getOrDefault(viewer, new LinkedHashSet<>()).contains(id) ? 1 : 0);
        JsonObject b = books.get(d.get("diaryBookId").getAsLong());
        if (b != null) o.addProperty("diaryBookType", b.get("diaryBookType").getAsInt());
        o.addProperty("isPrivate", isPublic(d) ? 0 : 1);
        o.add("user", userView(owner(d), viewer));
        strip(o);
        return o;
    }

    /** DiaryModelV2: the diary with its latest comments. */
    JsonObject diaryViewV2(JsonObject d, Long viewer) {
        JsonObject o = diaryView(d, viewer);
        JsonArray list = new JsonArray();
        long id = d.get("diaryId").getAsLong();
        comments.values().stream().filter(c -> isTop(c) && c.has("diaryId") && c.get("diaryId").getAsLong() == id)
                .sorted(byDesc("discussId")).limit(3).forEach(c -> list.add(commentView(c, viewer)));
        o.add("discussList", list);
        return o;
    }

    /** Re-derives tagList / topicList from their JSON-array strings. */
    void setTagsAndTopics(JsonObject d, String tagListStr, String topicListStr) {
        if (tagListStr != null) {
            d.addProperty("tagListStr", tagListStr);
            JsonArray tags = new JsonArray();
            for (String t : strings(tagListStr)) { JsonObject o = new JsonObject(); o.addProperty("tagName", t); tags.add(o); }
            d.add("tagList", tags);
        }
        if (topicListStr != null) {
            d.addProperty("topicListStr", topicListStr);
            JsonArray topics = new JsonArray();
            for (String t : strings(topicListStr)) { JsonObject topic = topicByName(t); if (topic != null) topics.add(topic.deepCopy()); }
            d.add("topicList", topics);
        }
    }

    static boolean inTopic(JsonObject d, long topicId) {
        if (!d.has("topicList")) return false;
        for (JsonElement t : d.getAsJsonArray("topicList")) if (t.getAsJsonObject().get("topicId").getAsLong() == topicId) return true;
        return false;
    }

    JsonObject topicView(JsonObject t, Long viewer) {
        JsonObject o = t.deepCopy();
        long id = t.get("topicId").getAsLong();
        o.addProperty("diaryCount", diaries.values().stream().filter(d -> isPublic(d) && inTopic(d, id)).count());
        o.addProperty("isFollow", viewer != null && topicFollows.getOrDefault(id, Collections.emptySet()).contains(viewer) ? 1 : 0);
        return o;
    }

    // ---- comments, shares, messages -------------------------------------------------------

    static boolean isTop(JsonObject c) { return !c.has("parentDiscussId") || c.get("parentDiscussId").getAsLong() == 0; }

    JsonObject replyView(JsonObject r, Long viewer) {
        JsonObject o = r.deepCopy();
        o.add("user", userView(r.get("userId").getAsLong(), viewer));
        if (r.has("replyUserId") && users.containsKey(r.get("replyUserId").getAsLong()))
            o.add("replyUser", userView(r.get("replyUserId").getAsLong(), viewer));
        strip(o);
        return o;
    }

    List<JsonObject> replies(long discussId) {
        return comments.values().stream().filter(c -> !isTop(c) && c.get("parentDiscussId").getAsLong() == discussId)
                .sorted(byAsc("discussId")).collect(Collectors.toList());
    }

    JsonObject commentView(JsonObject c, Long viewer) {
        JsonObject o = replyView(c, viewer);
        List<JsonObject> rs = replies(c.get("discussId").getAsLong());
        o.addProperty("replyNum", rs.size());
        JsonArray list = new JsonArray();
        rs.stream().skip(Math.max(0, rs.size() - 3)).forEach(r -> list.add(replyView(r, viewer)));
        o.add("replyList", list);
        return o;
    }

    JsonObject shareView(JsonObject s, Long viewer) {
        JsonObject o = s.deepCopy();
        o.add("user", userView(owner(s), viewer));
        strip(o);
        return o;
    }

    /** A message for the owner of what another user liked, collected, commented or followed. */
    void message(long to, long from, int pushType, int kind, String body, JsonObject extra) {
        if (to == from) return;
        JsonObject m = extra == null ? new JsonObject() : extra;
        m.addProperty("pushId", newId());
        m.addProperty("pushType", pushType);
        m.addProperty("fromUserId", from);
        m.addProperty("toUserId", to);
        m.addProperty("title", user(from).get("userName").getAsString());
        m.addProperty("body", body);
        m.addProperty("hasRead", false);
        m.addProperty("createDatetime", now());
        m.addProperty("_kind", kind);
        m.addProperty("_uid", to);
        messages.add(m);
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Removes the server-only keys (those starting with "_"). */
    static void strip(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) if (k.startsWith("_")) o.remove(k);
    }

    static List<String> strings(String jsonArray) {
        List<String> out = new ArrayList<>();
        if (jsonArray == null || jsonArray.trim().isEmpty()) return out;
        for (JsonElement e : new JsonParser().parse(jsonArray).getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    static List<Long> longs(String jsonArray) {
        return strings(jsonArray).stream().map(Long::parseLong).collect(Collectors.toList());
    }

    static Comparator<JsonObject> byDesc(String key) { return byAsc(key).reversed(); }

    static Comparator<JsonObject> byAsc(String key) {
        return (a, b) -> {
            JsonElement x = a.get(key), y = b.get(key);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            JsonPrimitive p = x.getAsJsonPrimitive(), q = y.getAsJsonPrimitive();
            return p.isNumber() && q.isNumber() ? Double.compare(p.getAsDouble(), q.getAsDouble()) : p.getAsString().compareTo(q.getAsString());
        };
    }

    static <T> List<T> filter(Collection<T> in, Predicate<T> p) { return in.stream().filter(p).collect(Collectors.toList()); }
}
