/*
 * Holds two config flags, kept as raw strings, and is Java-serializable.
 */
package com.elrebex.m_model.model;

import java.io.Serializable;

public class AppConfigModel implements Serializable
{
    public String enable_ad;
    public String enable_print;
}
