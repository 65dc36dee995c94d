/*
 * Turns any Throwable from an API call into a message for the user. getErrorMessage picks a branch
 * by exception type. HTTP errors go through getReasonByCode to the ResponseResult reason text for
 * the status code. Network, timeout and parse failures get a localized prefix from getReasonText
 * followed by the exception's own message. Any other exception returns its message unchanged,
 * which may be null.
 */
package com.elrebex.diary.api;

import android.content.Context;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.R;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiError {

    /**
     * Each constant selects a string resource in getReasonText; getErrorMessage produces only
     * CONNECT_ERROR, CONNECT_TIMEOUT and PARSE_ERROR.
     */
    public enum ExceptionReason {
        PARSE_ERROR,
        BAD_NETWORK,
        CONNECT_ERROR,
        CONNECT_TIMEOUT,
        UNKNOWN_ERROR,
        NULL_POINT
    }

    public static String getErrorMessage(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpExc = (HttpException) e;
            return getReasonByCode(httpExc.code());
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            // A null exception message is appended as the literal text "null".
            return getReasonText(ExceptionReason.CONNECT_ERROR) + e.getMessage();

        } else if (e instanceof InterruptedIOException) {
            // SocketTimeoutException extends InterruptedIOException, so socket timeouts land in
            // this branch.
            return getReasonText(ExceptionReason.CONNECT_TIMEOUT) + e.getMessage();

        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            return getReasonText(ExceptionReason.PARSE_ERROR) + e.getMessage();
        } else {
            return e.getMessage();
        }
    }

    /**
     * Returns the enum's reason for the code, or an empty string when no constant matches. For
     * example, 331 gives the token-expired text, while 404 gives "".
     */
    private static String getReasonByCode(int code) {
        String reason = "";
        ResponseResult result = ResponseResult.getResultByCode(code);
        if (result != null) {
            reason = result.getReason();
        }

        return reason;
    }

    private static String getReasonText(ExceptionReason errorReason) {
        // Resources come from the application singleton, so no Activity context is needed.
        Context context = DiaryApplication.getInstance();
        String reason;
        switch (errorReason) {
            case CONNECT_ERROR:
                reason = context.getResources().getString(R.string.connect_error);
                break;
            case CONNECT_TIMEOUT:
                reason = context.getResources().getString(R.string.connect_timeout);
                break;
            case BAD_NETWORK:
                reason = context.getResources().getString(R.string.bad_network);
                break;
            case PARSE_ERROR:
                reason = context.getResources().getString(R.string.parse_error);
                break;
            case NULL_POINT:
                reason = context.getResources().getString(R.string.null_error);
                break;
            case UNKNOWN_ERROR:
            default:
                reason = context.getResources().getString(R.string.unknown_error);
                break;

        }
        return reason;
    }
}
