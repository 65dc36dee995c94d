/*
 * Holds a message string and an integer return code as a plain bean with a getter and setter for
 * each; they start as null and 0 until set.
 */
package com.elrebex.m_model.apiModel;

public class BaseResultModel {

    private String mes;
    private int rtnCode;

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
