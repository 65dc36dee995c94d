/*
 * Shows a titled screen with a fixed grid of three function titles, two per row. initData builds
 * the titles from string resources and then sets the layout manager, adapter and spacing. The
 * nested adapter binds each position's title into a holder whose TextView is assigned through view
 * binding.
 */
package com.elrebex.diary.activity;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.util.TitleBarUtil;
import com.elrebex.m_common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TreasureActivity extends BaseActivity{
    @BindView(R.id.rv_functions)
    RecyclerView mRvFunction;

    private List<String> functionTitles;


    @Override
    public void initView() {
        setContentView(R.layout.activity_treasure);
        ButterKnife.bind(this);
        TitleBarUtil.setupTitle(this, getString(R.string.treasure));
    }

    @Override
    public void initData() {
        // An anonymous ArrayList subclass with an initializer block; the order of the adds sets
        // the grid order.
        functionTitles = new ArrayList<String>() {
            {
                add(getString(R.string.print_diary));
                add(getString(R.string.constellation));
                add(getString(R.string.auto_match_word));
            }
        };
        // With two columns, the three titles fill the first row and the left half of the second.
        mRvFunction.setLayoutManager(new GridLayoutManager(this, 2));
        mRvFunction.setAdapter(new FunctionAdapter());

        mRvFunction.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 4.5dp on the left and right and 7dp on the top and bottom, so
                // neighbouring items end up 9dp apart across and 14dp apart down.
                outRect.set(ScreenUtil.dpToPx(4.5f), ScreenUtil.dpToPx(7f), ScreenUtil.dpToPx(4.5f), ScreenUtil.dpToPx(7f));
            }
        });
    }

    class FunctionAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindFunctionHolder((FunctionHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // There is one item type, so the view type argument is not used.
            return createFunctionHolder(viewGroup, i);
        }

        public FunctionHolder createFunctionHolder(ViewGroup viewGroup, int i) {
            return new FunctionHolder(LayoutInflater.from(TreasureActivity.this).inflate(R.layout.item_teasure_function, null));
        }

        public void bindFunctionHolder(FunctionHolder functionHolder, int i) {
            // The adapter position indexes straight into functionTitles.
            functionHolder.mTvTitle.setText(functionTitles.get(i));
        }

        @Override
        public int getItemCount() {
            // functionTitles is assigned in initData before the adapter is attached, so the count
            // is read from a list that exists.
            return functionTitles.size();
        }

        class FunctionHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_function_title)
            TextView mTvTitle;

            public FunctionHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
