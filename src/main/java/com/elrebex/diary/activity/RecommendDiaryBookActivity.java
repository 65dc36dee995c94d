/*
 * Shows a list of recommended diary books and adds back and help buttons. `initView` inflates the
 * layout and puts a `DiaryBookListView` full size into the container, then calls `reload`. The
 * help icon opens `NewDiaryDetailActivity` for one fixed diary id. `findCachedView` looks views up
 * by id and keeps them in a lazily created map.
 */
package com.elrebex.diary.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.diarybook.DiaryBookListView;

import java.util.HashMap;

/**
 * 推荐日记本页面
 */
public final class RecommendDiaryBookActivity extends BaseActivity {
    /**
     * Maps a view id, boxed as `Integer`, to the `View` that `findCachedView` found for it.
     */
    private HashMap _$_findViewCache;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_recommend_diary_book);
        final DiaryBookListView diaryBookListView = new DiaryBookListView((Context)this);
        FrameLayout container = (FrameLayout)this.findCachedView(R.id.container);
        // `-1, -1` is `MATCH_PARENT` for width and height, so the list fills the container.
        container.addView(diaryBookListView.getRootView(), new ViewGroup.LayoutParams(-1, -1));
        diaryBookListView.reload();
        ImageView back = (ImageView)this.findCachedView(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RecommendDiaryBookActivity.this.finish();
            }
        });
        ImageView help = (ImageView)this.findCachedView(R.id.iv_help);

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent((Context)RecommendDiaryBookActivity.this, NewDiaryDetailActivity.class);
                // A fixed diary id is passed as a `long` extra, so the help button always opens
                // the same diary.
                intent.putExtra("EXTRA_DIARY_ID", 2868455962083392L);
                RecommendDiaryBookActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * The map is created on first use. A cached null is treated as a miss, so an id not in the
     * layout is looked up again on each call and returns null.
     */
    public View findCachedView(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
