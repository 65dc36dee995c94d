/*
 * Dialog for reporting a model. The user picks one of six reason options, may type extra text, and
 * confirm passes the model, the option's numeric code and the text to a ReportSubmitListener
 * before closing. The constructor binds the views, tags each option with its code and locks the
 * text field. onCheckedChanged keeps at most one option checked and switches the confirm button's
 * activated state, and confirm uses that state as its gate. Callers are expected to show the
 * dialog through showForModel, which stores the model and sizes the window for it.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.CustomRadioButton;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import rx.Subscription;

public class ReportDialog extends Dialog implements CustomRadioButton.OnCheckChangeListener {

    @BindView(R.id.et_report_content)
    EditText mEtReport;
    /*广告营销*/
    @BindView(R.id.crb_ad)
    CustomRadioButton mCrbAd;
    /*人身攻击*/
    @BindView(R.id.crb_attack)
    CustomRadioButton mCrbAttack;
    /*淫秽色情*/
    @BindView(R.id.crb_obscene)
    CustomRadioButton mCrbObscene;
    /*抄袭*/
    @BindView(R.id.crb_plagiarism)
    CustomRadioButton mCrbPlagiarism;
    /*隐私*/
    @BindView(R.id.crb_privacy)
    CustomRadioButton mCrbPrivacy;
    /*其他*/
    @BindView(R.id.crb_other)
    CustomRadioButton mCrbOther;

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * The option currently checked, or null when none is; getSelectedReportType reads its tag.
     */
    private CustomRadioButton checkedRadio;

    /**
     * Unsubscribed and cleared on dismiss if still active.
     */
    private Subscription subscription;
    /**
     * Set by showForModel and handed unchanged to the listener on submit.
     */
    private IModel model;

    private ReportSubmitListener listener;

    public void setListener(ReportSubmitListener listener) {
        this.listener = listener;
    }

    public ReportDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ReportDialog(Context context, int themeResId) {
        this(context, themeResId, 0);
    }

    /**
     * A layoutId of 0 selects the default layout; any layout passed in must contain every bound
     * id, or binding fails here.
     */
    public ReportDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        if (layoutId == 0) {
            layoutId = R.layout.layout_report_dialog;
        }

        View rootView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);

        mCrbAd.setOnCheckChangeListener(this);
        // Each tag is the report code sent on submit: ad 1, privacy 2, obscene 3, plagiarism 4,
        // attack 5, other 6.
        mCrbAd.setTag(1);
        mCrbAttack.setOnCheckChangeListener(this);
        mCrbAttack.setTag(5);
        mCrbObscene.setOnCheckChangeListener(this);
        mCrbObscene.setTag(3);
        mCrbPlagiarism.setOnCheckChangeListener(this);
        mCrbPlagiarism.setTag(4);
        mCrbPrivacy.setOnCheckChangeListener(this);
        mCrbPrivacy.setTag(2);
        mCrbOther.setOnCheckChangeListener(this);
        mCrbOther.setTag(6);

        // 默认是不允许编辑的
        mEtReport.setFocusable(false);
        mEtReport.setFocusableInTouchMode(false);
        mEtReport.setCursorVisible(false);
        // While the field is not focusable, a tap raises no keyboard and only shows the
        // choose-a-reason toast when no option is picked.
        mEtReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedRadio == null) {
                    showChooseReasonToast();
                }
            }
        });

        mEtReport.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 获得焦点时才显示光标
                mEtReport.setCursorVisible(hasFocus);
            }
        });

        // Activated is used instead of enabled so the button still takes clicks and confirm can
        // show the toast.
        mBtnConfirm.setActivated(false);
    }

    @Override
    public void onCheckedChanged(CustomRadioButton radioButton, boolean checked) {
        // Unchecking the earlier option keeps at most one checked; for example, tapping privacy
        // after ad leaves only privacy checked and the report code 2.
        if (null != checkedRadio && checkedRadio.isChecked()) {
            checkedRadio.setChecked(false);
        }

        if (checked) {
            // 选中一项才允许输入其他原因
            mEtReport.setFocusable(true);
            mEtReport.setFocusableInTouchMode(true);

            checkedRadio = radioButton;
            mBtnConfirm.setActivated(true);
        } else {
            mEtReport.setFocusable(true);
            mEtReport.setFocusableInTouchMode(true);
            checkedRadio = null;
            mBtnConfirm.setActivated(false);
        }
    }

    private void showChooseReasonToast() {
        ToastUtil.showToast(getContext().getString(R.string.chose_report_reason));
    }

    @OnClick
    void close() {
        this.dismiss();
    }

    @OnClick
    void confirm() {
        // Without a listener nothing is submitted and the dialog stays open.
        if (!mBtnConfirm.isActivated()) {
            showChooseReasonToast();
            return;
        }

        if (listener != null) {
            listener.onSubmit(model, getSelectedReportType(), mEtReport.getText().toString());
            ReportDialog.this.dismiss();
        }
    }

    /**
     * Returns the checked option's Integer tag, or 0 when nothing is checked or the tag is not an
     * Integer.
     */
    private int getSelectedReportType() {
        if (checkedRadio != null) {
            Object tag = checkedRadio.getTag();
            if (tag instanceof Integer) {
                return (int) tag;
            }
        }

        return 0;
    }

    @Override
    public void dismiss() {
        // Any pending subscription is released after every dismiss, including the one that follows
        // a submit.
        super.dismiss();
        releaseSubscription();
    }

    private void releaseSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Use this instead of show(). A diary or diary book gets a 240 by 299 dp window with the text
     * field. Any other model gets 218 dp, and its text is cleared and hidden, so the reason
     * submitted is empty.
     */
    public void showForModel(IModel model) {
        this.model = model;
        super.show();
        //调整dialog背景大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ScreenUtil.dpToPx(240.0f);
        if (model instanceof DiaryModel || model instanceof DiaryBookModel) {
            layoutParams.height = ScreenUtil.dpToPx(299.0f);
            mEtReport.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = ScreenUtil.dpToPx(218.0f);
            mEtReport.setText("");
            mEtReport.setVisibility(View.GONE);
        }

        dialogWindow.setAttributes(layoutParams);

        //默认选中项为空 上一次显示可能会有选中，这里需要判断一下并且改变状态
        if (checkedRadio != null && checkedRadio.isChecked()) {
            checkedRadio.setChecked(false);
        }
    }

    /**
     * reportType is one of the tag codes 1 to 6, or 0 when no option is checked.
     */
    public interface ReportSubmitListener {
        void onSubmit(IModel model, int reportType, String reportReason);
    }
}
