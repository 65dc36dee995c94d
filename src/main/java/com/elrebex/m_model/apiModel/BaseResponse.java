package com.elrebex.m_model.apiModel;

/**
 * Envelope of most API responses: {"status":200,"message":"","data":...,"totalNum":N}. totalNum
 * is the number of items of a list across all pages.
 */
public class BaseResponse<T> {

    private int status;   // 状态码  200 -正常
    private String message;
    private T data;
    private int totalNum;

    public BaseResponse() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isSucceed() {
        return status == 200;
    }
}
