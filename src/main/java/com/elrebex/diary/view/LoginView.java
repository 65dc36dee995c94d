package com.elrebex.diary.view;

import com.elrebex.m_model.model.LoginRecordModel;
import com.elrebex.m_model.model.UserInfo;

/**
 * The login screen: phone login by password or code, and third-party platform login.
 */
public interface LoginView extends VerifyCodeView
{
    void onLoginStart();

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(Throwable e);

    void showLastLoginType(LoginRecordModel model);
}
