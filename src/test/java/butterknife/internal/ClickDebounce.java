package butterknife.internal;

/**
 * Test helper: ButterKnife lets one click through and shuts all clicks off until a posted task
 * turns them on again. A test that ends before the main looper runs that task leaves clicks off
 * for the next test (Robolectric drops the queued task); this turns them back on.
 */
public final class ClickDebounce {
    private ClickDebounce() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
