// Stand-in for the Tencent GDT ads SDK (com.qq.e.ads.splash.SplashADListener): the events of a
// splash ad. Here no ad is ever shown, so only onNoAD is called.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
