package com.elrebex.diary.view;

import com.elrebex.m_model.model.BindMessageModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The account screen: binds and unbinds third-party platforms.
 */
public interface AccountBindView
{
    void onBindResult(SHARE_MEDIA media, boolean isBind);

    void onBindError(Throwable throwable);

    void updateBindStatus(BindMessageModel model);
}
