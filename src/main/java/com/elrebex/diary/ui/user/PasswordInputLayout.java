/*
 * Four-digit password entry that inflates four PasswordButton slots and a PasswordKeyboardView,
 * and registers itself as the keyboard's listener. A key press fills the slot at inputIndex, and a
 * delete clears the last filled slot. Filling the fourth slot posts a callback that passes the
 * joined digits to OnPasswordInputListener and then empties all slots. shakeInput moves the slot
 * row from side to side.
 */
package com.elrebex.diary.ui.user;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class PasswordInputLayout extends FrameLayout implements PasswordKeyboardView.OnKeyboardClickListener
{
    @BindView(R.id.pb_one)
    PasswordButton mPbOne;
    @BindView(R.id.pb_two)
    PasswordButton mPbTwo;
    @BindView(R.id.pb_three)
    PasswordButton mPbThree;
    @BindView(R.id.pb_four)
    PasswordButton mPbFour;
    @BindView(R.id.password_keyboard)
    PasswordKeyboardView mPasswordKeyboardView;
    @BindView(R.id.input_container)
    View mInputContainer;

    /**
     * Count of filled slots, from 0 to 3, which is also the index of the next slot to fill.
     */
    private int inputIndex = 0;

    private OnPasswordInputListener listener;

    public OnPasswordInputListener getOnPasswordInputListener()
    {
        return listener;
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener)
    {
        this.listener = listener;
    }

    public PasswordInputLayout(Context context)
    {
        super(context);
        initView();
    }

    public PasswordInputLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_password_input, this);
        // Binding has to come after inflation, because the views it looks up come from the layout
        // just inflated.
        ButterKnife.bind(this);
        mPasswordKeyboardView.setOnKeyboardClickListener(this);
    }

    @Override
    public void onDeleteClick()
    {
        if (inputIndex == 0)
        {
            return;
        }

        // Clears the slot numbered inputIndex; e.g. with two digits entered it empties mPbTwo and
        // leaves inputIndex at 1.
        switch (inputIndex)
        {
            case 1:
                mPbOne.setValue(null);
                break;
            case 2:
                mPbTwo.setValue(null);
                break;
            case 3:
                mPbThree.setValue(null);
                break;
        }
        inputIndex--;
    }

    @Override
    public void onKeyPressed(int number)
    {
        // Values outside 0 to 9 are ignored and leave every slot unchanged.
        if (number < 0 || number > 9)
        {
            return;
        }
        String value = String.valueOf(number);

        switch (inputIndex)
        {
            case 0:
                mPbOne.setValue(value);
                break;
            case 1:
                mPbTwo.setValue(value);
                break;
            case 2:
                mPbThree.setValue(value);
                break;
            // The fourth digit returns before the increment, so inputIndex stays 3 until the
            // posted reset runs.
            case 3:
                mPbFour.setValue(value);
                notifyPasswordComplete();
                return;
        }

        inputIndex++;
        if (inputIndex > 3)
        {
            inputIndex = 0;
        }
    }

    private void notifyPasswordComplete()
    {
        // Posting delays completion until the current key handling has returned. The password is
        // read before the slots are cleared, so keys 1, 2, 3, 4 hand "1234" to the listener, which
        // must be set by then.
        mPbFour.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onPasswordComplete(getPasswordValue());
                // 重置
                mPbOne.setValue(null);
                mPbTwo.setValue(null);
                mPbThree.setValue(null);
                mPbFour.setValue(null);

                inputIndex = 0;
            }
        });
    }

    public void shakeInput()
    {
        int distance = ScreenUtil.dpToPx(30);
        // Keyframes at -30dp, 0, 30dp, 0, -30dp, 0 over 200ms at constant speed; ending at 0 puts
        // the container back in place.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mInputContainer, "translationX", new float[]{-distance, 0.0F, distance, 0.0F, -distance, 0.0F});
        objectAnimator.setDuration(200);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    public String getPasswordValue()
    {
        // Empty slots add nothing, so a partial entry of 7 then 3 gives "73".
        return mPbOne.getValue()
                + mPbTwo.getValue()
                + mPbThree.getValue()
                + mPbFour.getValue();
    }

    public interface OnPasswordInputListener
    {
        void onPasswordComplete(String value);
    }
}
