package com.elrebex.m_model.model;

import java.io.Serializable;

/**
 * Numbers of unread notifications and unread comments.
 */
public class UnreadPushCountModel implements Serializable {
    public int pushNum;
    public int discussNum;
}
