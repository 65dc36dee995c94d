// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no registry serves: there is no
// payment provider here, so every payment answers cancelled ("6001") and nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays an order string; the stand-in answers resultStatus "6001" (cancelled by the user). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
