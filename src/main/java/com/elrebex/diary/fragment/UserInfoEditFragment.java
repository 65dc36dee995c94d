/*
 * Edits either the user's nickname or bio in one screen, chosen by INFO_TYPE through
 * loadDataIfVisible. initData fills the visible field from INFO_VALUE and reruns in onDataUpdate.
 * On confirm, the trimmed value of the visible field is checked for emptiness, written back into
 * the same extra bundle and sent with switchFragment(18, ...). Closing switches to the same target
 * with no bundle. The hosting activity must implement DiaryCallback for either button to work.
 */
package com.elrebex.diary.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.callback.DiaryCallback;

/**
 * 编辑用户昵称或简介
 */
public class UserInfoEditFragment extends BaseFragment implements View.OnClickListener {

    private EditText nameEdit;
    private EditText descEdit;
    private TextView titleView;
    private ImageView closeButton;
    private TextView confirmButton;
    private RelativeLayout titleContainer;

    /**
     * Set in onCreate only when the activity implements DiaryCallback; otherwise it stays null.
     */
    private DiaryCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof DiaryCallback) {
            listener = (DiaryCallback) getActivity();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info_edit;
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) findView(R.id.et_name);
        descEdit = (EditText) findView(R.id.et_desc);
        titleView = (TextView) findView(com.ysshishizhushou.cufukc.R.id.tv_title);
        closeButton = (ImageView) findView(com.ysshishizhushou.cufukc.R.id.iv_close);
        confirmButton = (TextView) findView(com.ysshishizhushou.cufukc.R.id.tv_right);
        titleContainer = (RelativeLayout) findView(R.id.title_container);
        titleContainer.setBackgroundColor(getResources().getColor(R.color.setting_title_bar_color));
    }

    @Override
    public void initData() {
        Bundle bundle = getExtraBundle();
        if (bundle != null) {
            String value = bundle.getString("INFO_VALUE", "");
            // With a bundle, a missing INFO_TYPE counts as the nickname case.
            boolean nameInfo = loadDataIfVisible();
            if (nameInfo) {
                titleView.setText("修改昵称");
                nameEdit.setVisibility(View.VISIBLE);
                descEdit.setVisibility(View.GONE);
                nameEdit.setText(value);
            } else {
                titleView.setText("编辑简介");
                nameEdit.setVisibility(View.GONE);
                descEdit.setVisibility(View.VISIBLE);
                descEdit.setText(value);
            }


        }
    }

    @Override
    public void onDataUpdate() {

        initData();
    }

    @Override
    public void initListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Returning true consumes every Enter key event, down and up, so the nickname field never
        // receives a line break.
        nameEdit.setOnKeyListener((v, keyCode, event) -> isEnterKey(v, keyCode, event));

    }

    private static boolean isEnterKey(View v, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_ENTER);

    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String value;
            if (loadDataIfVisible()) {
                value = nameEdit.getText().toString().trim();
            } else {
                value = descEdit.getText().toString().trim();
            }
            // Whitespace-only input is trimmed to empty and rejected with a toast.
            if (TextUtils.isEmpty(value)) {
                showToast("不能为空~");
                return;
            }
            Bundle bundle = getExtraBundle();
            // Reuses the incoming extra bundle, so other keys in it are passed along with the new
            // INFO_VALUE.
            bundle.putString("INFO_VALUE", value);
            listener.switchFragment(18, bundle);
        } else if (v == closeButton) {
            listener.switchFragment(18, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            hideKeyboard(descEdit);
            hideKeyboard(nameEdit);
        } else {


            // Both fields lose the keyboard when hidden, and showing the fragment opens it again.
            toggleKeyboard(true);
        }
    }

    private boolean loadDataIfVisible() {
        // Returns true only for INFO_TYPE 1, or when the key is missing from an existing bundle.
        // With no bundle it returns false, which selects the bio field.
        Bundle bundle = getExtraBundle();
        if (bundle != null) {
            int type = bundle.getInt("INFO_TYPE", 1);
            return (type == 1);
        } else {
            return false;
        }
    }
}
