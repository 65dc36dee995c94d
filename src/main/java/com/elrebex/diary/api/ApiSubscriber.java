/*
 * Base RxJava subscriber that gives API calls shared error handling; subclasses still implement
 * onNext, and onCompleted does nothing here. For HTTP errors, token failures log the user out,
 * broadcast ACTION_USER_UN_LOGIN locally and clear the cached diary books, while a too-low app
 * version broadcasts ACTION_APP_VERSION_TOO_LOW. Every HTTP error then shows a toast: a fixed
 * upgrade notice for 502, otherwise text built from the server's JSON error body. A
 * WithoutLoginException causes the same logout broadcast, an unknown host shows a connectivity
 * toast, and other errors are only printed.
 */
package com.elrebex.diary.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elrebex.diary.exception.WithoutLoginException;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.LogUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.google.gson.Gson;

import java.net.UnknownHostException;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T>{

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException)e;
            int code = httpException.code();
            // Matches codes 331, 330 and 334. The toast below still runs afterwards, because the
            // 502 check is a separate if.
            if (code == ResponseResult.TOKEN_EXPIRED.getValue()
                    || code == ResponseResult.TOKEN_PARSE_ERROR.getValue()
                    || code == ResponseResult.TOKEN_LOGIN_ON_ORDER_DEVICE.getValue()) {
                LogUtil.info("Api", "发送登录广播~");
                // token过期,清除用户信息
                UserManager.getInstance().logout();

                // 通知未登录
                BaseApplication application = BaseApplication.getInstance();
                Intent intent = new Intent();
                intent.setAction("ACTION_USER_UN_LOGIN");
                // Only this path attaches the triggering status code; the WithoutLoginException
                // branch sends the same action without it.
                intent.putExtra("EXTRA_API_STATUS", code);
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

                DiaryBookManager.getInstance().getUserBooks().clear();
            } else if (code == ResponseResult.APP_VERSION_TOO_LOW.getValue()) {
                BaseApplication application = BaseApplication.getInstance();
                Intent intent = new Intent();
                intent.setAction("ACTION_APP_VERSION_TOO_LOW");
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }

            if (code == 502) {
                ToastUtil.showToast("502: 服务器正在升级...");
            } else {
                BaseResponse response = null;
                try {
                    ResponseBody errorBody = httpException.response().errorBody();
                    if (errorBody != null) {
                        // The OkHttp error body can be read only once. Any failure to read or
                        // parse it is swallowed and leaves response null, so a non-JSON error page
                        // for 404 falls back to "HTTP: 404".
                        String message = errorBody.string();
                        Gson gson = new Gson();
                        response = gson.fromJson(message, BaseResponse.class);
                    }
                } catch (Exception e1) {
                }

                if (response != null) {
                    // For code 305 with a JSON body whose message is "x", this shows "305: x".
                    ToastUtil.showToast(String.valueOf(httpException.code()) + ": " +response.getMessage());
                } else {
                    ToastUtil.showToast(String.format(Locale.getDefault(), "HTTP: %d", code));
                }
            }
        } else if (e instanceof WithoutLoginException) {
            UserManager.getInstance().logout();

            // 通知未登录
            BaseApplication application = BaseApplication.getInstance();
            Intent intent = new Intent();
            intent.setAction("ACTION_USER_UN_LOGIN");
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

        }  else if (e instanceof UnknownHostException) {
            ToastUtil.showToast("请检查您的网络连接~");
        }
    }
}
