// Stand-in for Umeng push (com.umeng.message.entity.UMessage): one push message, kept as the JSON
// it arrived as. No push service exists here, so none is ever delivered.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    /** The message as received. */
    public JSONObject getRaw() {
        return raw;
    }
}
