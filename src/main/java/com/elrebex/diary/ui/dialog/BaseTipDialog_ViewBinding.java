/*
 * Connects a BaseTipDialog to the views of its inflated layout. The constructor looks up four
 * required views by id, stores them in the dialog's fields and attaches debounced click listeners
 * that call clickLeftButton and clickRightButton. unbind reverses this, and it can do so only
 * once.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class BaseTipDialog_ViewBinding implements Unbinder
{
    private BaseTipDialog target;

    /**
     * The two button views are kept here so unbind can still detach their listeners after the
     * dialog's fields have been nulled.
     */
    private View viewTvGiveUp;

    private View viewTvSave;

    public BaseTipDialog_ViewBinding(final BaseTipDialog target, View source)
    {
        this.target = target;

        View view;
        // A required lookup throws if the id is absent from source; the description string only
        // names the field for that error message.
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_give_up, "field 'mTvGiveUp' and method 'clickLeftButton'");
        target.mTvGiveUp = Utils.castView(view, R.id.tv_give_up, "field 'mTvGiveUp'", TextView.class);
        viewTvGiveUp = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickLeftButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'clickRightButton'");
        target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickRightButton();
            }
        });
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    }

    @Override
    public void unbind()
    {
        BaseTipDialog target = this.target;
        // A second unbind fails here, because the first call set target to null.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;
        target.mTvGiveUp = null;
        target.mTvSave = null;
        target.mDivider = null;

        viewTvGiveUp.setOnClickListener(null);
        viewTvGiveUp = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
    }
}
