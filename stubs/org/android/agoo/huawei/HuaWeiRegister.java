// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei.HuaWeiRegister): there is no
// vendor push service here, so registering does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}
