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
}
