/*
 * Lets the user write text and attach photos for a post under the topic id from the intent, then
 * publish it. DynamicPublishPresenter owns the item list. The adapter shows that list in a
 * three-column grid, and drag-and-drop reorders it in place. Item events, activity results and the
 * publish action all go to the presenter. On success the activity returns RESULT_OK and closes.
 */
package com.elrebex.diary.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.presenter.DynamicPublishPresenter;
import com.elrebex.diary.view.FeedbackView;
import com.elrebex.diary.util.DragSortCallback;
import com.elrebex.diary.util.LastItemLockCallback;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.diary.util.TextLengthFilter;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.IModel;

import java.util.List;

/**
 * 发表动态页面
 */
public class DynamicPublishActivity extends BaseActivity implements ModelAdapter.OnItemEventListener2, FeedbackView {
    @BindView(R.id.rv_photo)
    RecyclerView mRvPhoto;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_text_count)
    TextView mTvTextCount;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Adapter over the presenter's item list, exposed to the presenter through getAdapter().
     */
    private ModelAdapter mPhotoAdapter;

    private DynamicPublishPresenter mPresenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_dynamic_publish);
        ButterKnife.bind(this);

        // Topic id defaults to 0 when absent; the layout's title stays unless a non-empty one is
        // passed.
        long topicId = getIntent().getLongExtra("EXTRA_TOPIC_ID", 0);
        String title = getIntent().getStringExtra("EXTRA_DETAIL_TITLE");
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        mPresenter = new DynamicPublishPresenter(this, topicId);

        mPhotoAdapter = new ModelAdapter(mPresenter.getItems());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRvPhoto.setLayoutManager(layoutManager);
        mRvPhoto.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setItemListener(this);
        // Spacing between photos is set by RecyclerStyles.addUniformSpacingDecoration.
        RecyclerStyles.addUniformSpacingDecoration(mRvPhoto);

        initItemTouchHelper();

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 200: 35 characters gives "35/200".
                mTvTextCount.setText(String.format("%s/%s", editable.length(), 200));
            }
        });
        // setFilters replaces any filters the field already had, leaving only TextLengthFilter
        // with 400 as its argument.
        mEtContent.setFilters(new InputFilter[] { new TextLengthFilter(400) });
    }

    private void initItemTouchHelper() {
        DragSortCallback callback = new LastItemLockCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                List<IModel> data = mPresenter.getItems();
                if (data == null) {
                    return false;
                }

                //如果是最后一个item则不能拖动改变顺序
                if (target.getAdapterPosition() == data.size() - 1) {
                    return false;
                }

                // A move within the presenter's list: from 0 to 2 in [A,B,C,D] removes A to give
                // [B,C,D], then inserts it at 2 for [B,C,A,D]. notifyItemMoved shows the same
                // change.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // A position of -1, from a holder no longer in the adapter, or one past the end
                // rejects the move.
                if (Math.min(fromPosition, toPosition) < 0 || Math.max(fromPosition, toPosition) >= data.size()) {
                    return false;
                }

                IModel fromItem = data.get(fromPosition);
                data.remove(fromPosition);
                data.add(toPosition, fromItem);
                mPhotoAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            //用户长按item，以及放开长按后的回调
            @Override
            public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    // The dragged item is enlarged to 1.1 at once, then animated from 1.0 to 1.1
                    // over 100 ms.
                    viewHolder.itemView.setScaleX(1.1f);
                    viewHolder.itemView.setScaleY(1.1f);

                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.1f);
                    animator.setDuration(100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            viewHolder.itemView.setScaleX((float) valueAnimator.getAnimatedValue());
                            viewHolder.itemView.setScaleY((float) valueAnimator.getAnimatedValue());
                        }
                    });
                    animator.start();
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // When the drag ends every row is rebound from the reordered list.
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRvPhoto);
        //需要长按才能拖动
        callback.setLongPressDragEnabled(true);
    }

    @OnClick
    void clickBack() {
        finish();
    }

    @OnClick
    void clickPublish() {
        String content = mEtContent.getText().toString();
        // Text is passed as typed, without trimming.
        mPresenter.publish(content);
    }

    @OnClick
    void clickPhotoPick() {
        mPresenter.pickPhotos();
    }

    @Override
    public void onItemEventNotify(String eventName, View view, IModel data, int position) {
        // Every item event goes to the presenter unchanged.
        mPresenter.onItemAction(eventName, view, data, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the presenter after the base class has handled them.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ModelAdapter getAdapter() {
        return mPhotoAdapter;
    }

    @Override
    public void showProgress(String hintText) {
        showLoading(hintText);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void onPublishSuccess() {
        ToastUtil.showToast("发布成功");
        // RESULT_OK tells the caller that a post was published.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
