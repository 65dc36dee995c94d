// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): there is no Umeng SDK here,
// so there is nothing to configure and nothing logs.
package com.umeng.commonsdk;

public class UMConfigure {
    private UMConfigure() {
    }

    /** Turns the SDK's own logging on or off; this stand-in has none, so it does nothing. */
    public static void setLogEnabled(boolean enabled) {
    }
}
