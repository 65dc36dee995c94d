/*
 * Binds a CommentInputWindow to its layout. The constructor fills the input and send fields from
 * required views and routes debounced send clicks to clickSend. unbind clears both fields and the
 * click listener, and a second call throws because target is already null.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class CommentInputWindow_ViewBinding implements Unbinder
{
    private CommentInputWindow target;

    /**
     * The send view is kept here so unbind can detach its listener after the window's mTvSend
     * field has been nulled.
     */
    private View viewTvSend;

    public CommentInputWindow_ViewBinding(final CommentInputWindow target, View source)
    {
        this.target = target;

        View view;
        target.mEtCommentInput = Utils.findRequiredViewAsType(source, R.id.et_comment_input, "field 'mEtCommentInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'clickSend'");
        target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
        viewTvSend = view;
        // The debouncing listener ignores rapid repeat taps, so one quick double tap sends once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickSend();
            }
        });
    }

    @Override
    public void unbind()
    {
        CommentInputWindow target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtCommentInput = null;
        target.mTvSend = null;

        viewTvSend.setOnClickListener(null);
        viewTvSend = null;
    }
}
