// Stand-in for Umeng share (com.umeng.socialize.UMAuthListener): the outcome of a platform login
// (UMShareAPI.getPlatformInfo). Here no platform is available, so it only ever ends in onError.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA media);

    void onComplete(SHARE_MEDIA media, int action, Map<String, String> data);

    void onError(SHARE_MEDIA media, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA media, int action);
}
