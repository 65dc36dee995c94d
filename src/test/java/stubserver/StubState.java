package stubserver;

/** Test support: reads what the stand-in server stored (same package, so its state is visible). */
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

    /** How many users like a post. */
    public static synchronized int shareLikes(long shareId) {
        return StubServer.db.likeSet("share", shareId).size();
    }
}
