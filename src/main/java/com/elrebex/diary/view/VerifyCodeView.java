package com.elrebex.diary.view;

import com.elrebex.m_model.model.ValidateCodeModel;

/**
 * A screen that asks the server to send an SMS validate code.
 */
public interface VerifyCodeView
{
    void onValidateCodeSent(ValidateCodeModel validateCode);

    void onValidateCodeFailed(Throwable e);
}
