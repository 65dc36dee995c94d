/*
 * Number pad that inflates its key layout and lets ButterKnife attach a click handler to each key.
 * Each press goes to a single OnKeyboardClickListener, either as a digit from 0 to 9 or as a
 * delete.
 */
package com.elrebex.diary.ui.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;

public class PasswordKeyboardView extends FrameLayout
{
    /**
     * PasswordInputLayout implements this and registers itself in its initView.
     */
    public interface OnKeyboardClickListener
    {
        void onKeyPressed(int number);
        void onDeleteClick();
    }
    private OnKeyboardClickListener listener;

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener)
    {
        this.listener = listener;
    }

    public PasswordKeyboardView(Context context)
    {
        super(context);
        initView();
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_password_keyboard, this);
        // After this call, clicks on each key view reach the matching method below;
        // PasswordKeyboardView_ViewBinding supplies the ids behind each @OnClick.
        ButterKnife.bind(this);
    }

    @OnClick
    void clickKeyZero()
    {
        dispatchKey(0);
    }

    @OnClick
    void clickKeyOne()
    {
        dispatchKey(1);
    }

    @OnClick
    void clickKeyTwo()
    {
        dispatchKey(2);
    }

    @OnClick
    void clickKeyThree()
    {
        dispatchKey(3);
    }

    @OnClick
    void clickKeyFour()
    {
        dispatchKey(4);
    }

    @OnClick
    void clickKeyFive()
    {
        dispatchKey(5);
    }

    @OnClick
    void clickKeySix()
    {
        dispatchKey(6);
    }

    @OnClick
    void clickKeySeven()
    {
        dispatchKey(7);
    }

    @OnClick
    void clickKeyEight()
    {
        dispatchKey(8);
    }

    @OnClick
    void clickKeyNine()
    {
        dispatchKey(9);
    }

    @OnClick
    void clickDelete()
    {
        // With no listener set, delete presses are dropped.
        if (listener == null)
        {
            return;
        }
        listener.onDeleteClick();
    }

    /**
     * Every digit method goes through here, so a missing listener drops the press in one place.
     */
    private void dispatchKey(int key)
    {
        if (listener == null)
        {
            return;
        }

        listener.onKeyPressed(key);
    }
}
