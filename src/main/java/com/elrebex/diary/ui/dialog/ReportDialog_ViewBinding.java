/*
 * Binds ReportDialog's annotated views from the inflated root and sends clicks on the confirm
 * button and close icon to confirm() and close() through debouncing listeners. Every lookup is
 * required, so a layout missing any of these ids fails while the binding is built rather than at
 * the first click. unbind clears the fields and listeners and may run only once.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.CustomRadioButton;

public class ReportDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind and then serves as the already-cleared marker.
   */
  private ReportDialog target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View confirmView;

  private View closeView;

  public ReportDialog_ViewBinding(final ReportDialog target, View source) {
    this.target = target;

    View view;
    target.mEtReport = Utils.findRequiredViewAsType(source, R.id.et_report_content, "field 'mEtReport'", EditText.class);
    target.mCrbAd = Utils.findRequiredViewAsType(source, R.id.crb_ad, "field 'mCrbAd'", CustomRadioButton.class);
    target.mCrbAttack = Utils.findRequiredViewAsType(source, R.id.crb_attack, "field 'mCrbAttack'", CustomRadioButton.class);
    target.mCrbObscene = Utils.findRequiredViewAsType(source, R.id.crb_obscene, "field 'mCrbObscene'", CustomRadioButton.class);
    target.mCrbPlagiarism = Utils.findRequiredViewAsType(source, R.id.crb_plagiarism, "field 'mCrbPlagiarism'", CustomRadioButton.class);
    target.mCrbPrivacy = Utils.findRequiredViewAsType(source, R.id.crb_privacy, "field 'mCrbPrivacy'", CustomRadioButton.class);
    target.mCrbOther = Utils.findRequiredViewAsType(source, R.id.crb_other, "field 'mCrbOther'", CustomRadioButton.class);
    // The confirm button is looked up once and used both as the bound field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'confirm'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    // The debouncing listener ignores repeat clicks that arrive before the previous one is
    // handled, so a fast double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // The close icon has no field; it is looked up only for its click handler.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ReportDialog target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtReport = null;
    target.mCrbAd = null;
    target.mCrbAttack = null;
    target.mCrbObscene = null;
    target.mCrbPlagiarism = null;
    target.mCrbPrivacy = null;
    target.mCrbOther = null;
    target.mBtnConfirm = null;

    // Listeners are removed so the views no longer point back at the dialog.
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
