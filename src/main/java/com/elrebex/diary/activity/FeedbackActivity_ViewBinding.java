/*
 * Binds FeedbackActivity's fields and click handlers to views in the given layout, and unbind
 * reverses this. The constructor fills the three fields and hooks tv_question and
 * btn_send_feedback to clickQuestion and clickSendBtn through DebouncingOnClickListener. unbind
 * nulls the fields, removes both listeners and drops its own references.
 */
package com.elrebex.diary.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class FeedbackActivity_ViewBinding implements Unbinder
{
    private FeedbackActivity target;

    private View sendFeedbackView;
    private View questionView;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source)
    {
        // target is kept so unbind can clear its fields; a null target marks the binding as
        // released.
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // type, and the quoted description names the field in that error.
        target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
        target.etContactInfo = Utils.findRequiredViewAsType(source, R.id.et_contact_info, "field 'etContactInfo'", EditText.class);
        target.mRvPhoto = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.rv_photo, "field 'mRvPhoto'", RecyclerView.class);
        View view;
        // The clickable views are kept in fields so unbind can detach their listeners.
        view = Utils.findRequiredView(source, R.id.tv_question, "method 'clickQuestion'");
        questionView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickQuestion();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_send_feedback, "method 'clickSendBtn'");
        sendFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickSendBtn();
            }
        });
    }

    @Override
    public void unbind()
    {
        FeedbackActivity target = this.target;
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etFeedback = null;
        target.etContactInfo = null;
        target.mRvPhoto = null;

        // Removing the listeners drops the anonymous classes that hold the activity.
        questionView.setOnClickListener(null);
        questionView = null;
        sendFeedbackView.setOnClickListener(null);
        sendFeedbackView = null;
    }
}
