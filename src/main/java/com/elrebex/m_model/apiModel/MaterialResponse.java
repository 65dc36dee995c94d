/*
 * Base for material API responses, where subclasses supply getResult and the status and message
 * are shared; isSucceed is true only for status "200", so a null status counts as failure.
 */
package com.elrebex.m_model.apiModel;

import com.elrebex.m_model.model.IModel;

import java.util.List;

public abstract class MaterialResponse<T extends IModel> {

    private String status;   // 状态码  200 -正常
    private String message;

    public String getStatus() {
        return status;
    }

    public boolean isSucceed() {
        return "200".equals(status);
    }

    public String getMessage() {
        return message;
    }

    public abstract List<T> getResult();

}
