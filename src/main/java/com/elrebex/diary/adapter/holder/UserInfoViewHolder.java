/*
 * Binds a user row with avatar, name, VIP and talent badges and a follow control whose text and
 * icon follow the model's follow status. Taps go from clickFollow into an emitter-backed
 * Observable that keeps only the first tap in each 500ms window; onNext asks FollowPresenter to
 * follow or unfollow, updates the status locally through setIsFollow, and has the adapter rebind
 * the row, which re-runs setupView with the new status.
 */
package com.elrebex.diary.adapter.holder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.listener.FollowListener;
import com.elrebex.diary.presenter.FollowPresenter;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.UserInfo;

import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

// 用户信息
public class UserInfoViewHolder extends BaseViewHolder<UserInfo> implements FollowListener {
    private static int resId = R.layout.item_rv_user_info;

    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_follow)
    TextView mTvFollow;
    @BindView(R.id.iv_follow)
    ImageView mIvFollow;
    @BindView(R.id.iv_vip)
    View mIvVip;
    @BindView(R.id.iv_talent)
    ImageView mIvTalent;

    /**
     * Assigned synchronously when the constructor subscribes; clickFollow checks it for null
     * before emitting.
     */
    private Emitter<Object> mFollowClickEmitter;
    private FollowPresenter mUserPresenter;

    public UserInfoViewHolder(View itemView) {
        super(itemView);

        mUserPresenter = new FollowPresenter(this);
        // BackpressureMode.NONE passes every tap through; throttleFirst then keeps the first and
        // discards the rest arriving within 500ms, so a double tap sends one request.
        rx.Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> objectEmitter) {
                mFollowClickEmitter = objectEmitter;
            }
        }, Emitter.BackpressureMode.NONE).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                try {
                    UserInfo userInfo = (UserInfo) mModel;
                    // Statuses 1 and 2 count as already following, so a tap unfollows; 0, 3 and
                    // any other value follow. The local status changes right after the presenter
                    // call, without waiting for its result.
                    if (userInfo.getFollowStatus() == 1 || userInfo.getFollowStatus() == 2) {
                        mUserPresenter.unfollow(userInfo);
                        setIsFollow(userInfo, false);
                    } else {
                        mUserPresenter.follow(userInfo);
                        setIsFollow(userInfo, true);
                    }
                } catch (RuntimeException e) {
                    // Kept inside onNext so later follow taps are still handled.
                    Log.w("UserInfoViewHolder", "follow tap failed", e);
                }
            }
        });
    }

    @Override
    public void setupView(UserInfo model, int position) {
        super.setupView(model, position);
        if (model == null) {
            return;
        }

        String url = model.getUserMiddleImg();
        if (TextUtils.isEmpty(url)) {
            url = model.getUserSmallImg();
        }

        // Rows for the logged-in user hide the follow control entirely.
        boolean isLoginUser = isLoginUser(model);
        if (isLoginUser) {
            mTvFollow.setVisibility(View.GONE);
            mIvFollow.setVisibility(View.GONE);
        } else {
            mTvFollow.setVisibility(View.VISIBLE);
            mIvFollow.setVisibility(View.VISIBLE);
            String followText = "";
            // 1 shows the following state, 2 mutual follow, 0 and 3 the selected follow button;
            // any other value hides the control and leaves the text empty.
            switch (model.getFollowStatus()) {
                case 1:
                    mTvFollow.setSelected(false);
                    followText = "已关注";
                    mIvFollow.setImageResource(R.drawable.following);
                    break;
                case 2:
                    mTvFollow.setSelected(false);
                    followText = "相互关注";
                    mIvFollow.setImageResource(R.drawable.mutualfollowing);
                    break;
                case 3:
                case 0:
                    mTvFollow.setSelected(true);
                    followText = "关注";
                    mIvFollow.setImageResource(R.drawable.follow);
                    break;
                default:
                    mTvFollow.setVisibility(View.GONE);
                    mIvFollow.setVisibility(View.GONE);
                    break;
            }
            mTvFollow.setText(followText);
        }

        GlideHelper.withContext(getContext()).load(url).placeholder(R.drawable.mypage_picture_logo_logged_out).circleCrop().into(mIvUserImg);
        mTvUserName.setText(model.getName());

        // The height is forced to itemHeight() only when the row already has layout params.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = itemHeight();
            itemView.setLayoutParams(layoutParams);
        }

        mIvVip.setVisibility(model.isSVip() ? View.VISIBLE : View.GONE);
        int talentLevel = model.getTalentLevel();
        mIvTalent.setVisibility(talentLevel <= 0 ? View.GONE : View.VISIBLE);
        // The icon is set even when the badge is hidden for a level of zero or less.
        mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));
    }

    /**
     * 79dp by default; subclasses can override it to size rows differently.
     */
    protected int itemHeight() {
        return ScreenUtil.dpToPx(79.0F);
    }

    private boolean isLoginUser(UserInfo userInfo) {
        UserInfo loginedUserInfo = UserManager.getInstance().getUserInfo();
        // Returns false when no user is logged in.
        if (loginedUserInfo != null && loginedUserInfo.getId() == userInfo.getId()) {
            return true;
        }

        return false;
    }

    @OnClick(R.id.tv_follow)
    void clickFollow() {
        if (mFollowClickEmitter != null) {
            mFollowClickEmitter.onNext(null);
        }
    }

    @Override
    public void setIsFollow(UserInfo userInfo, boolean isFollowed) {
        // Trace: unfollowing from 2 gives 3 and following from 3 gives 2; from 1, 0 or any other
        // value a follow gives 1 and an unfollow 0. Following from 2 or unfollowing from 3 leaves
        // the status as it is.
        switch (userInfo.getFollowStatus()) {
            case 2:
                if (!isFollowed) {
                    userInfo.setFollowStatus(3);
                }
                break;
            case 3:
                if (isFollowed) {
                    userInfo.setFollowStatus(2);
                }
                break;
            default:
                if (isFollowed) {
                    userInfo.setFollowStatus(1);
                } else {
                    userInfo.setFollowStatus(0);
                }
                break;
        }
        // The rebind redraws the follow control from the updated status.
        getAdapter().notifyItemChanged(getAdapterPosition());
    }
}
