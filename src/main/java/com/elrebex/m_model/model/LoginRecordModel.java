package com.elrebex.m_model.model;

/**
 * A previous login on this device. loginType: 0 none, 1 QQ, 2 WeChat, 3 Weibo.
 */
public class LoginRecordModel {
    public int loginType;
}
