/*
 * Shows the current user's name, sex, age, description and avatar from UserManager and lets the
 * user change them. Name and description go to a separate edit page through the hosting activity
 * as a DiaryCallback, and come back through onDataUpdate as INFO_TYPE and INFO_VALUE. Sex comes
 * from a two-option popup and age from a birthday dialog. Those edits only change the displayed
 * rows until close or back, where unsubscribeAll copies differences into the stored UserInfo and
 * uploads them. The infoChanged flag is shared between that comparison and the avatar result in
 * onActivityResult.
 */
package com.elrebex.diary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrebex.diary.PaletteColors;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.callback.DiaryCallback;
import com.elrebex.diary.ui.dialog.OptionPopupWindow;
import com.elrebex.diary.ui.home.UserInfoItemView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.TimeParser;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.FileUtil;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.ui.DatePicker;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UserInfo;
import com.ysshishizhushou.cufukc.R;

import rx.functions.Action0;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 标题栏
     */
    private RelativeLayout titleContainer;
    private TextView titleView;
    private ImageView closeIcon;
    private ImageView avatarView;
    private UserInfoItemView nameItem;
    private UserInfoItemView sexItem;
    private UserInfoItemView ageItem;
    private UserInfoItemView descItem;

    /**
     * Set to true by the avatar result and by unsubscribeAll, and never set back to false here, so
     * once set, every later close tries an upload.
     */
    private boolean infoChanged = false;

    /**
     * Stays null when the hosting activity does not implement DiaryCallback.
     */
    private DiaryCallback callback;
    /**
     * Built once on first use and then reused, so the picker keeps the last chosen date between
     * openings.
     */
    private Dialog birthdayDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null && getActivity() instanceof DiaryCallback) {
            callback = (DiaryCallback) getActivity();
        }
    }

    @Override
    public int getLayoutId() {
        return com.elrebex.diary.R.layout.fragment_user_info;
    }

    @Override
    public void initViews() {
        // The close and title ids come from the imported R class; the other views and resources
        // come from com.elrebex.diary.R.
        closeIcon = (ImageView) findView(R.id.iv_close);
        titleView = (TextView) findView(R.id.tv_title);

        avatarView = (ImageView) findView(com.elrebex.diary.R.id.iv_avatar);
        titleContainer = (RelativeLayout) findView(com.elrebex.diary.R.id.title_container);
        nameItem = (UserInfoItemView) findView(com.elrebex.diary.R.id.name_item);
        sexItem = (UserInfoItemView) findView(com.elrebex.diary.R.id.sex_item);
        ageItem = (UserInfoItemView) findView(com.elrebex.diary.R.id.age_item);
        descItem = (UserInfoItemView) findView(com.elrebex.diary.R.id.desc_item);

        nameItem.setInfoName(getString(com.elrebex.diary.R.string.user_name));
        sexItem.setInfoName(getString(com.elrebex.diary.R.string.sex));
        ageItem.setInfoName(getString(com.elrebex.diary.R.string.age));
        descItem.setInfoName(getString(com.elrebex.diary.R.string.desc));
        descItem.hideDivider();
        titleView.setText(com.elrebex.diary.R.string.user_info);
        titleContainer.setBackgroundColor(getResources().getColor(com.elrebex.diary.R.color.setting_title_bar_color));
    }

    @Override
    public void initData() {
        loadDataIfVisible();
        refreshAvatar();
    }

    @Override
    public void initListeners() {
        closeIcon.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        ageItem.setOnClickListener(this);
        descItem.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * Fills the rows from the stored UserInfo; with no stored user the rows are left as they are
     * and the method returns early.
     */
    private void loadDataIfVisible() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo == null) {
            return;
        }

        nameItem.setInfoValue(userInfo.getName());
        sexItem.setInfoValue(userInfo.getSexString());
        // The age is shown as decimal text, e.g. 28 becomes "28", and unsubscribeAll turns that
        // text back into an int.
        ageItem.setInfoValue(userInfo.getAge() + "");
        descItem.setInfoValue(userInfo.getDesc());
        refreshAvatar();
    }

    @Override
    public void onClick(View v) {
        // The close button saves before finishing, the same path as onBackPressed.
        if(v == closeIcon) {
            unsubscribeAll();
        } else if(v == nameItem) {
            Bundle bundle = new Bundle();
            // INFO_TYPE 1 means name and 2 means description. onDataUpdate() reads the
            // same codes when the edit page returns a value.
            bundle.putInt("INFO_TYPE", 1);
            bundle.putString("INFO_VALUE", nameItem.getInfoValue());
            callback.switchFragment(FragmentFactory.USER_INFO_EDIT_FRAGMENT, bundle);
        } else if(v == descItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("INFO_TYPE", 2);
            bundle.putString("INFO_VALUE", descItem.getInfoValue());
            callback.switchFragment(FragmentFactory.USER_INFO_EDIT_FRAGMENT, bundle);
        } else if(v == sexItem) {
            new OptionPopupWindow.Builder(getActivity())
                    .addItem("男")
                    .addItem("女")
                    .setListener(new OptionPopupWindow.OptionWindowListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onItemClick(OptionPopupWindow popupWindow, String itemName, int position, Object value) {
                            popupWindow.dismiss();
                            sexItem.setInfoValue(itemName);
                        }

                        @Override
                        public void onDismiss2() {

                        }
                    }).build().show();
        } else if(v == avatarView) {
            callback.switchFragment(FragmentFactory.PHOTO_ALBUM_FRAGMENT, null);
        } else if(v == ageItem) {
            // Age is never typed; it is worked out from the birthday chosen in the dialog.
            showBirthdayDialog();
        }
    }

    /**
     * 保存并关闭页面
     */
    private void unsubscribeAll() {
        // Compares each displayed row with the stored UserInfo and writes each difference into
        // that object. It only sends a request when a row differs or an avatar result has already
        // set infoChanged. With no stored user the page just closes.
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo == null) {
            finishActivity();
            return;
        }

        if(!nameItem.getInfoValue().equals(userInfo.getName())) {
            userInfo.setName(nameItem.getInfoValue());
            infoChanged = true;
        }

        if(!sexItem.getInfoValue().equals(userInfo.getSexString())) {
            // E.g. choosing "女" in the popup stores 1.
            userInfo.setSex("男".equals(sexItem.getInfoValue()) ? 0 : 1);
            infoChanged = true;
        }

        if(!descItem.getInfoValue().equals(userInfo.getDesc())) {
            userInfo.setDesc(descItem.getInfoValue());
            infoChanged = true;
        }

        int age = TimeParser.parseInt(ageItem.getInfoValue(), 0);
        if(age != userInfo.getAge()) {
            userInfo.setAge(age);
            infoChanged = true;
        }

        // Nothing differs and no avatar was picked, so the page closes without a network request.
        if(!infoChanged) {
            finishActivity();
            return;
        }

        addSubscription(DiaryApiClient.getInstance().updateUser(userInfo)
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoading("保存中···");
            }
        })
        .doAfterTerminate(new Action0() {
            @Override
            public void call() {
                dismissLoading();
            }
        })
        .subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse<Object> response) {
                if(response != null) {
                    // Only status 200 stores and persists the edited info and closes the page. Any
                    // other status shows the server message and keeps the page open, and a null
                    // response does nothing.
                    if(response.getStatus() == 200) {
                        UserManager.getInstance().setUserInfo(userInfo);
                        UserManager.getInstance().saveUserInfo();
                        finishActivity();
                    } else {
                        showToast(response.getMessage());
                    }
                }

            }
        }));
    }

    /**
     * 展示生日选择弹窗
     */
    private void showBirthdayDialog() {
        // The dialog must be shown before its window is resized. Its width is the screen width
        // minus one margin on each side, e.g. a 1080 px screen with a margin of 40 gives 1000 px.
        createBirthdayDialog();
        birthdayDialog.show();
        Window window = birthdayDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth() - 2 * PaletteColors.margin;
        window.setAttributes(params);
    }

    /**
     * 生日选择日期
     */
    private void createBirthdayDialog() {
        if(birthdayDialog == null) {
            View dialogLayout = View.inflate(context, com.elrebex.diary.R.layout.dialog_times, null);
            final DatePicker datePicker = (DatePicker) dialogLayout.findViewById(com.elrebex.diary.R.id.datepicker);
            // The month argument is zero-based, so 0 means January; this is why the OK handler
            // adds 1 to getMonth().
            datePicker.setDate(1990, 0, 1);
            // The max date is one year of milliseconds past now. 365 * 24 is 8760, and the long
            // literal keeps 8760 * 3600000 = 31,536,000,000 from overflowing int.
            datePicker.setMaxDate(System.currentTimeMillis() + 365 * 24 *3600000l);
            dialogLayout.findViewById(com.elrebex.diary.R.id.ib_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    birthdayDialog.dismiss();
                }
            });

            dialogLayout.findViewById(com.elrebex.diary.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    birthdayDialog.dismiss();
                    // Parts are joined without zero padding, e.g. 1 March 1990 gives "1990-3-1". If
                    // parsing or the age calculation fails, the age is set to "0".
                    String dateStr = "" + datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                    try {
                        int age = DateUtil.getAge(DateUtil.parseDate(dateStr));
                        ageItem.setInfoValue(age +"");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ageItem.setInfoValue("0");
                    }
                }
            });

            // Touching outside the dialog does not close it, so the close and OK buttons are the
            // ways to leave it by touch.
            birthdayDialog = new Dialog(context, com.elrebex.diary.R.style.dialog);
            birthdayDialog.setCanceledOnTouchOutside(false);
            birthdayDialog.setContentView(dialogLayout);
        }
    }

    @Override
    public void onDataUpdate() {
        // The bundle is the one set through setExtraBundle. An empty value is ignored, so the edit
        // page cannot blank a name or description, and any INFO_TYPE other than 1 or 2 is also
        // ignored.
        Bundle bundle = getExtraBundle();
        if(bundle == null) {
            return;
        }

        int type = bundle.getInt("INFO_TYPE");
        String value = bundle.getString("INFO_VALUE");
        if(TextUtils.isEmpty(value)) {
            return;
        }

        if(type == 1) {
            nameItem.setInfoValue(value);
        } else if(type == 2) {
            descItem.setInfoValue(value);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with RESULT_OK is handled here; all other results go straight to
        // the superclass. The image path from the result is stored and infoChanged is set, so the
        // next close uploads it. The avatar is refreshed and the file at the user image path is
        // deleted even when data is null.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null && data != null) {
                userInfo.setUserImg(data.getStringExtra("EXTRA_USER_IMG"));
                infoChanged = true;
            }
            refreshAvatar();
            FileUtil.deleteFile(StoragePaths.getUserImagePath());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the stored image path into the avatar cropped to a circle, showing the logged-out
     * picture while loading or on error; with no stored user the view is left unchanged.
     */
    private void refreshAvatar() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.with(this)
                    .load(userInfo.getUserImg())
                    .placeholder(com.elrebex.diary.R.drawable.mypage_picture_logo_logged_out)
                    .error(com.elrebex.diary.R.drawable.mypage_picture_logo_logged_out)
                    .circleCrop()
                    .into(avatarView);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press saves and closes the same way as the close button.
        unsubscribeAll();
    }

}
