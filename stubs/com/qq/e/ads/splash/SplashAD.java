// Stand-in for the Tencent GDT ads SDK (com.qq.e.ads.splash.SplashAD): a splash ad that starts
// loading as soon as it is made. There is no ad service here, so nothing is shown in the container
// and the listener is told at once (on the main thread) through onNoAD, so the app goes on.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** The error code reported when no ad could be had. */
    private static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "No ad service is available"));
            }
        });
    }
}
