/*
 * Bottom-anchored comment input dialog. The constructor inflates and binds the layout, then makes
 * the window transparent, full-width and anchored to the bottom, with the soft keyboard shown and
 * resizing. showWithModel stores the model being answered, clears the text, picks a hint from that
 * model's user and shows the dialog. Typing recolors the send button, grey for blank input and
 * green otherwise. clickSend hands the untrimmed text and the stored model to the
 * OnCommentSendListener.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.util.TextLengthFilter;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.UserInfo;

/**
 * 评论输入框
 */
public class CommentInputWindow extends Dialog
{
    @BindView(R.id.et_comment_input)
    EditText mEtCommentInput;
    @BindView(R.id.tv_send)
    TextView mTvSend;

    // 整个视图
    private View mContentView;
    /**
     * Holds the model passed to the latest showWithModel until the next one; it can be a
     * CommentModel, a ReplyCommentModel or any other IModel, and only the first two yield a user
     * for the hint.
     */
    private IModel mModel;
    private OnCommentSendListener mSendListener;

    public CommentInputWindow(Context context)
    {
        super(context);

        initView();
        initWindow();
    }

    public void setOnCommentSendListener(OnCommentSendListener listener)
    {
        mSendListener = listener;
    }

    private void initWindow()
    {
        Window window = getWindow();
        if(window == null)
        {
            return;
        }

        // The transparent background removes the default dialog frame color, so only the layout's
        // own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtil.getScreenWidth();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // ALWAYS_VISIBLE opens the keyboard when the window gains focus, and ADJUST_RESIZE shrinks
        // the window so the input stays above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView()
    {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_comment_input, null);
        setContentView(mContentView);

        // 绑定
        ButterKnife.bind(this, mContentView);

        // Input is capped through TextLengthFilter with a limit of 140.
        mEtCommentInput.setFilters(new InputFilter[]{new TextLengthFilter(140)});
        mEtCommentInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The text is trimmed so whitespace-only input counts as empty and keeps the grey
                // color, which matches the check in clickSend.
                String input = mEtCommentInput.getText().toString().trim();
                if(TextUtils.isEmpty(input))
                {
                    mTvSend.setTextColor(Color.parseColor("#bbbbbb"));
                }
                else
                {
                    mTvSend.setTextColor(Color.parseColor("#3fb59d"));
                }
            }
        });
    }

    @OnClick(R.id.tv_send)
    void clickSend()
    {
        // Without a listener a click does nothing at all, not even the empty-content toast.
        if(mSendListener != null)
        {
            // Only the emptiness check uses trim; the text sent keeps its spaces, so "  hi " is
            // passed as typed.
            String text = mEtCommentInput.getText().toString();
            if(TextUtils.isEmpty(text.trim()))
            {
                ToastUtil.showToast("内容不能为空~");
                return;
            }

            // The dialog is not dismissed here; the listener decides whether to close it.
            mSendListener.onCommentSent(text, mModel);
        }
    }

    public void showWithModel(View view, IModel model)
    {
        mModel = model;
        //清空内容
        mEtCommentInput.setText("");
        UserInfo userInfo = null;
        if(model instanceof CommentModel)
        {
            userInfo = ((CommentModel) model).getUser();

        }
        else if(model instanceof ReplyCommentModel)
        {
            userInfo = ((ReplyCommentModel) model).getUser();
        }

        // With a user, the hint becomes 回复@ followed by that user's name; otherwise it falls back
        // to the generic prompt.
        if(userInfo != null)
        {
            mEtCommentInput.setHint("回复@" + userInfo.getName());
        }
        else
        {
            mEtCommentInput.setHint("说点什么吧");
        }

        super.show();
    }

    public View getContentView()
    {
        return mContentView;
    }

    public interface OnCommentSendListener
    {
        void onCommentSent(String text, IModel model);
    }
}
