// Stand-in for Umeng push (com.umeng.message.IUmengRegisterCallback): the answer to
// PushAgent.register. Here no push service exists, so only onFailure is ever called.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
