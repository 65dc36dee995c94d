/*
 * Lists course articles fetched once in initData in a vertical list under a fixed title. The
 * adapter holds the same list object that onNext appends to, so a notify is enough to show new
 * items. Tapping an article opens a diary detail screen when its detail URL is exactly sixteen
 * digits, and a web view for any other non-empty value.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.apiModel.CommonMaterialResponse;
import com.elrebex.m_model.model.CourseArticleModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UniversityActivity extends BaseActivity implements View.OnClickListener, ModelAdapter.OnItemEventListener2 {
    private View closeView;
    private TextView titleView;

    private MaterialRecyclerView courseList;

    /**
     * Shared with ModelAdapter, so changes to this list are what the adapter displays.
     */
    private List<IModel> articles = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_university);
        courseList = (MaterialRecyclerView) findView(R.id.rv_course_article);
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 25dp below every item and nothing on the other sides.
                outRect.set(0, 0, 0, ScreenUtil.dpToPx(25));
            }
        });
        ModelAdapter modelAdapter = new ModelAdapter(articles);
        modelAdapter.setItemListener(this);
        courseList.setAdapter(modelAdapter);

        titleView = (TextView) findView(com.ysshishizhushou.cufukc.R.id.tv_title);
        titleView.setText("大学堂");
        closeView = (View) findView(com.ysshishizhushou.cufukc.R.id.iv_close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        addSubscription(DiaryApiClient.getInstance().fetchCourseArticles()
                .subscribe(new ApiSubscriber<CommonMaterialResponse<CourseArticleModel>>() {
                    @Override
                    public void onNext(CommonMaterialResponse<CourseArticleModel> response) {
                        // A null response or result leaves the list as it was.
                        if (response == null || response.getResult() == null) {
                            return;
                        }
                        articles.addAll(response.getResult());
                        courseList.getAdapter().notifyDataSetChanged();
                    }
                })
        );
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            finish();
        }
    }

    private void openDiaryDetail(long diaryId) {
        // An id of 0 opens nothing.
        if (diaryId == 0) {
            return;
        }
        Intent intent = new Intent(this, NewDiaryDetailActivity.class);
        intent.putExtra("EXTRA_DIARY_ID", diaryId);
        intent.putExtra("EXTRA_DIARY_ALLOW_USE", false);
        startActivity(intent);
    }

    @Override
    public void onItemEventNotify(String type, View v, IModel model, int position) {
        if (!"click".equals(type)) {
            return;
        }
        if (model instanceof CourseArticleModel) {
            String url = ((CourseArticleModel) model).getArticleDetailUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Pattern.matches must match the whole string. For example, "1234567890123456" is
            // parsed as a diary id; sixteen digits are well below the long range, so parsing
            // cannot overflow. A fifteen-digit string or any web address goes to the web view.
            if (Pattern.matches("[0-9]{16}", url)) {
                openDiaryDetail(Long.parseLong(url));
                return;
            }
            // The web view shows the raw URL with a back button and the same fixed title as this
            // screen.
            Intent webViewIntent = new Intent(this, WebViewActivity.class);
            webViewIntent.putExtra("KEY_URL", url);
            webViewIntent.putExtra("KEY_SHOW_BACK", true);
            webViewIntent.putExtra("KEY_TITLE", "大学堂");
            startActivity(webViewIntent);
        }
    }
}
