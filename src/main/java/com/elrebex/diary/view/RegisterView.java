package com.elrebex.diary.view;

import com.elrebex.m_model.model.UserInfo;

/**
 * The register / bind phone / reset password screen.
 */
public interface RegisterView extends VerifyCodeView
{
    void onRegisterSuccess(UserInfo userInfo);

    void onRegisterError(Throwable e);

    /** The phone was bound. */
    void initStatusBar();

    void onBindError(Throwable e);

    /** The password was reset. */
    void unsubscribe();

    void onResetError(Throwable e);
}
