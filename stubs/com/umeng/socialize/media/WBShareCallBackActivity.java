// Stand-in for Umeng share (com.umeng.socialize.media.WBShareCallBackActivity): the screen Weibo
// opens to hand back a share result. Weibo is not installed here, so there is never a result to
// hand back: the screen closes as soon as it opens.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
