package com.elrebex.m_model.model;

/**
 * The user returned by a third-party login, with whether a phone number is bound yet.
 */
public class LoginUserInfo extends UserInfo {
    private boolean isBindPhone;

    public boolean isBindPhone() {
        return isBindPhone;
    }
}
