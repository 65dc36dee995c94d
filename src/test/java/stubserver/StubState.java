package stubserver;

import com.google.gson.JsonObject;

/**
 * Test support: reads what the stand-in server stored and, for tests alone, marks an order paid (same
 * package, so its state is visible). The server itself always answers unpaid.
 */
public final class StubState {
    private StubState() {}

    /** Views the server counted for a diary (/diary/click.api). */
    public static synchronized int clicks(long diaryId) {
        com.google.gson.JsonObject d = StubServer.db.diaries.get(diaryId);
        return d == null || !d.has("_clicks") ? 0 : d.get("_clicks").getAsInt();
    }

    /** Reports the server stored whose kind is the given one ("discuss", "share", "diary", "user"). */
    public static synchronized long reports(String kind) {
        return StubServer.db.reports.stream().filter(o -> kind.equals(o.get("kind").getAsString())).count();
    }

    /** The id of the newest post ("user share") whose text is the given one, 0 when none. */
    public static synchronized long shareWithText(String sentence) {
        long id = 0;
        for (com.google.gson.JsonObject s : StubServer.db.shares.values()) {
            if (sentence.equals(s.get("sentence").getAsString())) id = Math.max(id, s.get("userShareId").getAsLong());
        }
        return id;
    }

    /** The bytes of a post's photo as the server stored it under its file name in the upload ("0.png"), null when none. */
    public static synchronized byte[] sharePhoto(long shareId, String name) {
        Db.FileData file = StubServer.db.files.get("/files/share-" + shareId + "-" + name);
        return file == null ? null : file.bytes;
    }

    /** How many users like a post. */
    public static synchronized int shareLikes(long shareId) {
        return StubServer.db.likeSet("share", shareId).size();
    }

    /** Sets a payment order paid and grants what it bought, as a paid order would. Tests only. */
    public static void markPaid(long orderId) {
        synchronized (StubServer.class) {
            JsonObject o = StubServer.db.orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            o.addProperty("payStatus", "SUCCESS");
            long user = Db.owner(o);
            String type = o.get("materialType").getAsString();
            if ("svip".equals(type)) StubServer.db.user(user).addProperty("isSvip", 1);
            else if (o.has("materialId") && Db.MATERIALS.containsKey(type)) {
                long id = o.get("materialId").getAsLong();
                StubServer.db.boughtSet(user, type).add(id);
                if (!StubServer.db.mineList(user, type).contains(id)) StubServer.db.mineList(user, type).add(id);
            }
        }
    }
}
