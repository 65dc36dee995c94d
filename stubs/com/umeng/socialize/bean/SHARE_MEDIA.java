// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the share and login platforms
// the app names. None of their apps is installed here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("weixin"),
    WEIXIN_CIRCLE("weixin_circle"),
    QQ("qq"),
    QZONE("qzone"),
    SINA("sina");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    /** The platform's short name. */
    public String getName() {
        return name;
    }
}
