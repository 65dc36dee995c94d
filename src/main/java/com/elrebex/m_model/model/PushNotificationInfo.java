package com.elrebex.m_model.model;

/**
 * Payload of a push notification: body.custom.info says what to open (type, ids, URL).
 */
public class PushNotificationInfo {
    public Body body;

    public static class Body {
        public Custom custom;

        public static class Custom {
            public Info info;

            public static class Info {
                public int type;
                public long diaryId;
                public long diaryBookId;
                public long userShareId;
                public long userId;
                public long discussId;
                public long parentDiscussId;
                public String targetUrl;
            }
        }
    }
}
