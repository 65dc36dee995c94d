/*
 * Caps an EditText's content by its GBK byte count, 24 by default, and rejects with a toast any
 * edit that would go over it.
 */
package com.elrebex.diary.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.elrebex.diary.R;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * 限制EditText输入的长度（按GBK字节数计算）：
 * mInputEit.setFilters(new InputFilter[]{new TextLengthFilter()});
 */
public class TextLengthFilter implements InputFilter {

    private int maxLength = 24;

    public TextLengthFilter() {

    }

    public TextLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.toString();
        if (text != null) {
            try {
                // The length counts the text kept outside the replaced range plus the incoming
                // text, both in GBK bytes. An ASCII character takes one byte and a common Chinese
                // character takes two, so with the default limit twelve Chinese characters fill
                // it.
                int length = (text.substring(0, dstart) + text.substring(dend)).getBytes("GBK").length + source.subSequence(start, end).toString().getBytes("GBK").length;
                if (length > maxLength) {
                    ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.max_length_limit));;
                    // Returning an empty string drops the whole insertion, so a paste that is too
                    // long is discarded rather than cut short. Returning null keeps the edit as
                    // typed.
                    return "";
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
