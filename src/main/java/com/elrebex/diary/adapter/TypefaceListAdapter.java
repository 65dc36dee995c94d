/*
 * Lists typefaces, each with a thumbnail, a name, a price or ownership label and a check mark, and
 * forwards item and check taps to one OnTypefaceClickListener. Each holder remembers the model it
 * last bound. ButterKnife wires the holder's annotated click methods, and those methods read that
 * model. getSelectedModels scans the same list for entries that are chosen or owned.
 */
package com.elrebex.diary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

import java.util.ArrayList;
import java.util.List;

public class TypefaceListAdapter extends RecyclerView.Adapter<TypefaceListAdapter.TypefaceHolder> {

    private List<TypefaceMaterialModel> models;

    private OnTypefaceClickListener listener;

    public TypefaceListAdapter(List<TypefaceMaterialModel> models) {
        // Kept by reference and must not be null; selection state lives in the models themselves.
        this.models = models;
    }

    @Override
    public TypefaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_typeface_template_detail, parent, false);
        TypefaceHolder typefaceHolder = new TypefaceHolder(view);
        return typefaceHolder;
    }

    @Override
    public void onBindViewHolder(TypefaceHolder holder, int position) {
        holder.bind(models.get(position));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Owned typefaces are always included along with selected ones, in list order. For example,
     * models [owned, selected, neither] give the first two.
     */
    public List<TypefaceMaterialModel> getSelectedModels() {
        List<TypefaceMaterialModel> selectedModels = new ArrayList<>();
        for (TypefaceMaterialModel model : models) {
            if (model.isSelect() || model.isMine()) {
                selectedModels.add(model);
            }
        }
        return selectedModels;
    }


    public class TypefaceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_typeface_thumb)
        ImageView mIvTypefaceThumb;
        @BindView(R.id.tv_typeface_name)
        TextView mTvTypefaceName;
        @BindView(com.ysshishizhushou.cufukc.R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.iv_check)
        ImageView mIvCheck;

        /**
         * The model last bound. It is null until bind runs, which clickCheck checks for.
         */
        private TypefaceMaterialModel model;
        private Context context;

        public TypefaceHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            context = view.getContext();
        }

        public void bind(TypefaceMaterialModel model) {
            this.model = model;
            GlideHelper.withContext(context).load(model.getSmallThumbUrl()).into(mIvTypefaceThumb);
            mTvTypefaceName.setText(model.getTypefaceName());
            // Reset on each bind because only the paid-price branch changes the color and holders
            // are reused.
            mTvPrice.setTextColor(Color.parseColor("#a4a4a4"));
            float price = model.getPrice();
            mIvCheck.setSelected(model.isMine());
            // The label is picked in this order: owned, then bought before, then free when the
            // price is 0, otherwise the formatted price.
            if (model.isMine()) {
                mTvPrice.setText(R.string.has_buy);
            } else if (model.isBuy()) {
                mTvPrice.setText(R.string.buy_again);
            } else {
                if (price == 0) {
                    mTvPrice.setText(R.string.free);
                } else {
                    mTvPrice.setText(String.format("¥ %s", GeometryUtils.formatTwoDecimals(price)));
                    mTvPrice.setTextColor(Color.parseColor("#f3a681"));
                }
            }
        }

        @OnClick(R.id.iv_check)
        void clickCheck() {
            if (model == null) {
                return;
            }
            // Owned typefaces ignore check taps. Otherwise the model's own select flag is
            // reported, not the check view's state, which bind sets from ownership only.
            if (model.isMine()) {
                return;
            }

            if (listener != null) {
                listener.onCheckClick(model.isSelect(), model);
            }
        }

        @OnClick(R.id.item_typeface_template_detail)
        void clickItem() {
            if (listener != null) {
                // Reports the stored model, which is null if the row was never bound, and
                // getAdapterPosition, which is NO_POSITION while the row is being removed.
                listener.onItemClick(model, getAdapterPosition());
            }
        }
    }

    public void setListener(OnTypefaceClickListener listener) {
        this.listener = listener;
    }

    public interface OnTypefaceClickListener {
        void onItemClick(TypefaceMaterialModel model, int position);

        void onCheckClick(boolean isSelected, TypefaceMaterialModel model);
    }
}
