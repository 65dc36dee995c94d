package com.elrebex.m_model.model;

/**
 * Which accounts are bound to the current user, and how the user logged in this time
 * (nowLoginType: qq, wechat, sina or phone).
 */
public class BindMessageModel {
    public boolean isBindPhone;
    public boolean isBindWechat;
    public boolean isBindQQ;
    public boolean isBindSina;
    public String nowLoginType;
    public String phoneNumber;
}
