/*
 * Shows one action on a share board as an icon with a label, both chosen from the model's numeric
 * type. The two lookup methods use the same type codes 0 to 14, so they must change together when
 * an action is added. A type outside that range falls back to the WeChat icon and label.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.ShareBoardItemModel;

public class ShareBoardItemViewHolder extends BaseViewHolder<ShareBoardItemModel> {
    private static int resId = R.layout.item_share_board;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;

    public ShareBoardItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(ShareBoardItemModel model, int position) {
        // The model must not be null; its type is read directly as a field.
        super.setupView(model, position);
        // setText with an int treats the value as a string resource id, not as literal text.
        mIvIcon.setImageResource(this.getIconResId(model.type));
        mTvName.setText(this.getNameResId(model.type));
    }

    /**
     * Maps a type code to a drawable; for example, type 7 gives the link icon, while type 42 falls
     * through the switch to the WeChat icon. Codes 9 and 13 share one icon.
     */
    private int getIconResId(int type) {
        switch (type) {
            case 0:
                return R.drawable.share_icon_wechat;
            case 1:
                return R.drawable.share_icon_moments;
            case 2:
                return R.drawable.sharepage_icon_qq_zone;
            case 3:
                return R.drawable.share_icon_qq;
            case 4:
                return R.drawable.share_icon_microblog;
            case 5:
                return R.drawable.sharepage_icon_report;
            case 6:
                return R.drawable.share_icon_save;
            case 7:
                return R.drawable.sharepage_icon_link;
            case 8:
                return R.drawable.sharepage_icon_savetemplate;
            case 9:
                return R.drawable.ic_share_item_publish;
            case 10:
                return R.drawable.sharepage_edit_information;
            case 11:
                return R.drawable.ic_function_print;
            case 12:
                return R.drawable.sharepage_edit_information;
            case 13:
                return R.drawable.ic_share_item_publish;
            case 14:
                return R.drawable.sharepage_icon_cancelshare;
        }

        return R.drawable.share_icon_wechat;
    }

    /**
     * Maps the same type codes to string resources; for example, 11 gives the print label and 14
     * the cancel-share label, and unknown codes fall back to the WeChat label.
     */
    private int getNameResId(int type) {
        switch (type) {
            case 0:
                return R.string.wechat;
            case 1:
                return R.string.moment;
            case 2:
                return R.string.zone;
            case 3:
                return R.string.qq;
            case 4:
                return R.string.sina;
            case 5:
                return R.string.report;
            case 6:
                return R.string.save_to_album;
            case 7:
                return R.string.copy_link;
            case 8:
                return R.string.save_as_template;
            case 9:
                return R.string.publish_to_recommend;
            case 10:
                return R.string.edit_info;
            case 11:
                return R.string.print;
            case 12:
                return R.string.delete;
            case 13:
                return R.string.cancel_publish;
            case 14:
                return R.string.cancel_share;
        }

        return R.string.wechat;
    }
}
