/*
 * Shows one shape choice in a picker: a placeholder view for the empty shape, otherwise the
 * shape's SVG. The SVG is parsed from local storage, or downloaded first when it is not stored
 * yet. The holder records the model it was last bound to. That way a download finishing after the
 * view was recycled does not draw the wrong shape.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.DownloadCallback;
import com.elrebex.diary.manager.ShapeDownloader;
import com.elrebex.diary.ui.customview.SvgImageView;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.SVG;

public class ShapeViewHolder extends BaseViewHolder<ShapeModel> {
    private static int resId = R.layout.item_shape;
    @BindView(R.id.iv_shape)
    SvgImageView mIvShape;
    @BindView(R.id.view_shape_none)
    View mShapeNoneView;
    /**
     * The shape currently bound to this holder; the download callback compares it with == against
     * the shape captured at bind time.
     */
    private ShapeModel mBoundShape;
    public ShapeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(ShapeModel shape, int position) {
        super.setupView(shape, position);
        mBoundShape = shape;
        // The selected state comes from the base holder's mSelected flag, which is set outside
        // this method.
        mItemView.setSelected(mSelected);
        if(shape.isEmpty()) {
            mIvShape.setVisibility(View.GONE);
            mShapeNoneView.setVisibility(View.VISIBLE);
        } else {
            mIvShape.setVisibility(View.VISIBLE);
            mShapeNoneView.setVisibility(View.GONE);
            downloadShapeSvg(shape);
        }

    }

    private void downloadShapeSvg(final ShapeModel shape) {
        // A shape that is already downloaded is parsed at once, on the calling thread.
        if(ShapeDownloader.getInstance().isDownloaded(shape)) {
            parseSVG(shape);
            return;
        }

        // Each bind of a shape that is not yet downloaded starts a request, and the callback holds
        // references to both this holder and the shape.
        ShapeDownloader.getInstance().download(shape.getSvgDownloadUrl(),
                new DownloadCallback.SimpleDownloadCallback(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Parses the shape captured at bind time into this holder's image view,
                // unless the holder has since been bound to another item.
                if (mBoundShape != shape) {
                    return;
                }
                parseSVG(shape);
            }
        });
    }

    /**
     * Reads the stored shape through the downloader and hands the resulting SVG to the image view.
     */
    private void parseSVG(ShapeModel shape) {
        SVG svg = ShapeDownloader.getInstance().loadShape(shape);
        mIvShape.setSvg(svg);
    }
}
