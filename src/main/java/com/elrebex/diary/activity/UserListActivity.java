/*
 * Lists either the users a person follows or that person's followers in a paged
 * MaterialRecyclerView, chosen by the "EXTRA_USER_LIST_TYPE" extra. initView sets up the adapter
 * over the shared userList and registers this activity as the recycler's page listener. initData
 * picks the user id and calls refresh, after which the recycler calls onResult for each page. Each
 * response is appended to userList, paging ends when the server total matches the list size, and
 * the title shows that total. Tapping a user opens that user's home page.
 */
package com.elrebex.diary.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.HeaderFooterModelAdapter;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends BaseActivity implements ApiStatusListener, ModelAdapter.OnItemEventListener2 {
    @BindView(R.id.rv_user)
    MaterialRecyclerView mRvUser;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Backing list for the adapter. Pages are appended here, and its size is what the end-of-list
     * check compares against.
     */
    private List<IModel> userList = new ArrayList<>();
    private HeaderFooterModelAdapter userAdapter;
    private long userId;
    private int listType = 0; // 0-关注列表 1-粉丝列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        // Keeps the default of 0 when the extra is absent.
        listType = getIntent().getIntExtra("EXTRA_USER_LIST_TYPE", listType);
        mRvUser.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new HeaderFooterModelAdapter(userList);
        userAdapter.setItemListener(this);
        mRvUser.setAdapter(userAdapter);
        mRvUser.setMaterialPageApiListener(this);
    }

    @Override
    public void initData() {
        // An id of 0 falls back to the logged-in user. If that is also 0, nothing is loaded and
        // the list stays empty.
        userId = getIntent().getLongExtra("EXTRA_USER_ID", 0);
        if (userId == 0) {
            userId = UserManager.getInstance().getUserId();
        }

        if (userId == 0) {
            return;
        }
        mRvUser.refresh();
    }

    @Override
    public void onResult(int currentPage, int targetPage) {
        if (listType == 0) {
            loadFollowList(currentPage, targetPage);
        } else {
            loadFanList(currentPage, targetPage);
        }
    }

    // 关注列表
    private void loadFollowList(final int currentPage, int targetPage) {
        addSubscription(DiaryApiClient.getInstance()
                .fetchUsersFollowing(userId, currentPage, targetPage)
                .subscribe(new ApiSubscriber<BaseResponse<List<UserInfo>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Lets the recycler leave its loading state when the request fails.
                        mRvUser.finishLoading(currentPage);
                    }

                    @Override
                    public void onNext(BaseResponse<List<UserInfo>> response) {
                        userList.addAll(response.getData());
                        userAdapter.notifyDataSetChanged();
                        // Paging ends once every user the server counts is held locally. For
                        // example, with a total of 25, the load that brings the list to 25 entries
                        // is marked as the end.
                        boolean isEnd = (response.getTotalNum() == userList.size());
                        mRvUser.setCurrentPage(currentPage, isEnd);
                        // The title shows the server total, not the number loaded so far.
                        mTvTitle.setText(String.format("%s个关注", response.getTotalNum()));
                    }
                })
        );
    }

    // 粉丝列表
    private void loadFanList(final int currentPage, int targetPage) {
        addSubscription(DiaryApiClient.getInstance()
                .fetchUsersFollowers(userId, currentPage, targetPage)
                .subscribe(new ApiSubscriber<BaseResponse<List<UserInfo>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Handles failure the same way as loadFollowList.
                        mRvUser.finishLoading(currentPage);
                    }

                    @Override
                    public void onNext(BaseResponse<List<UserInfo>> response) {
                        userList.addAll(response.getData());
                        userAdapter.notifyDataSetChanged();
                        boolean isEnd = (response.getTotalNum() == userList.size());
                        mRvUser.setCurrentPage(currentPage, isEnd);
                        mTvTitle.setText(String.format("%s个粉丝", response.getTotalNum()));
                    }
                })
        );
    }

    @Override
    public void onItemEventNotify(String type, View view, IModel model, int position) {
        // Only "click" events on user items open a profile; other event types are ignored.
        if (model instanceof UserInfo) {
            // 点击用户打开用户主页
            if (TextUtils.equals(type, "click")) {
                ActivityLauncher.startUserHomeActivityForUser(this, (UserInfo) model);
            }
        }
    }

    @OnClick
    void clickBack() {
        finish();
    }
}
