/*
 * Shows a diary book's diaries in a DiaryBookDiaryPager for deletion and tells the caller whether
 * anything changed. The confirm button passes a MaterialEventListener to the pager, and its events
 * drive the loading dialog and the toasts; on success they also refresh the pager, re-fetch the
 * books and close the screen. The recycle bin needs a logged-in VIP user, and an OK result from it
 * also marks the book changed. onBackPressed, used by the close button and after a successful
 * delete, always returns RESULT_OK with the change flag.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.diarybook.DiaryBookDiaryPager;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

/**
 * 删除手帐界面
 */
public class DeleteDiaryActivity extends BaseActivity
{
    @BindView(com.elrebex.m_common.R.id.container)
    LinearLayout mContainer;

    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_right)
    TextView mTvConfirm;
    @BindView(R.id.tv_recycle_bin)
    TextView mTvRecycleBin;

    /**
     * Created in initView and released in onDestroy.
     */
    private DiaryBookDiaryPager adapter;

    /**
     * 手帐本
     */
    private DiaryBookModel diaryBook;

    /**
     * 手帐本是否变化了
     */
    private boolean diaryBookChanged = false;

    @OnClick
    void confirmClicked()
    {
        deleteSelectedDiaries();
    }

    @OnClick
    void backClicked()
    {
        onBackPressed();
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_delete_diary);
        ButterKnife.bind(this);

        readDiaryBook();

        mTvConfirm.setVisibility(View.VISIBLE);
        mTvConfirm.setText("确定");
        mTvTitle.setText("删除手帐");

        mTvRecycleBin.setText("查看\n回收站");

        // The pager is created even without a diary book, so refresh and getRootView always run.
        adapter = new DiaryBookDiaryPager(this, true);
        // Without a diary book, no category is set before the refresh.
        if(diaryBook != null)
        {
            adapter.setCategory(diaryBook);
        }

        adapter.refresh();
        mContainer.addView(adapter.getRootView());
        adapter.setEmptyTip("空空如也");
    }

    private void readDiaryBook()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            diaryBook = (DiaryBookModel) intent.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        adapter.release();
    }

    @Override
    public void initData()
    {
    }

    @OnClick
    void clickRecycleBin()
    {
        // 首先判断是否登录了
        if(!UserManager.getInstance().isLogin())
        {
            // A user who is not logged in is sent to the user screen, and nothing else happens.
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        // 再判断是否vip了
        if(UserManager.getInstance().isVip())
        {
            Intent intent = new Intent(this, RecycleBinActivity.class);
            // Request code 1038 is matched in onActivityResult.
            startActivityForResult(intent, 1038);
        }
        else
        {
            // 进入vip详情界面
            VipPrivilegeDialog.VipDialogLauncher.openVipDetail(this);
        }
    }

    /**
     * The pager's setDiaryItemListener deletes the selected diaries at once, and the listener's
     * events report the outcome.
     */
    private void deleteSelectedDiaries()
    {
        // Each confirm click passes a new listener to the pager.
        adapter.setDiaryItemListener(new MaterialEventListener()
        {
            @Override
            public void logEvent(String event, Object... args)
            {
                // "NONE_SELECTED_DIARY" only shows a hint. "DELETE_DIARY" here shows the loading
                // dialog, which the success or error callback later dismisses.
                if("NONE_SELECTED_DIARY".equals(event))
                {
                    // 未选择要删除的手帐
                    showToast("请选择要删除的手帐~");
                }
                else if("DELETE_DIARY".equals(event))
                {
                    showLoading("删除中···");
                }
            }

            @Override
            public void logEventWithData(String action, Object... data)
            {
                if("DELETE_DIARY".equals(action))
                {
                    // Book type 2 gets the un-favorite toast; otherwise a count toast appears only
                    // when the first data item is an Integer, so 3 gives "成功删除3个手帐".
                    if(diaryBook != null && diaryBook.getDiaryBookType() == 2)
                    {
                        showToast("成功取消收藏");
                    }
                    else if(data != null && data.length > 0 && data[0] instanceof Integer)
                    {
                        showToast(String.format("成功删除%s个手帐", data[0]));
                    }
                    // 标记手帐本已变化
                    diaryBookChanged = true;

                    // 删除后刷新数据
                    adapter.refresh();
                    DiaryBookManager.getInstance().fetchBooks();

                    dismissLoading();
                    // Leaving through onBackPressed returns diaryBookChanged as true to the
                    // caller.
                    onBackPressed();
                }
            }

            @Override
            public void logError(String action, Object... data)
            {
                // Only a failed delete shows a toast, but the loading dialog is dismissed for any
                // error action.
                if("DELETE_DIARY".equals(action))
                {
                    showToast("删除失败");
                }
                dismissLoading();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // 发送修改的手帐本信息使之生效
        Intent intent = new Intent();
        // The result code is always RESULT_OK, so whether anything changed is carried only by this
        // boolean extra.
        intent.putExtra("EXTRA_REFRESH_CURRENT_DIARY_BOOK", diaryBookChanged);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case 1038:
            {
                // 从回收站的修改后，界面数据可能变化了
                if(resultCode == Activity.RESULT_OK)
                {
                    // Only an OK result from the recycle bin marks the book changed and reloads;
                    // any other result leaves things as they are.
                    diaryBookChanged = true;
                    adapter.refresh();
                    DiaryBookManager.getInstance().fetchBooks();
                }
                break;
            }
        }
    }
}
