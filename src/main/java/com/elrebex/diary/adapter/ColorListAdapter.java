/*
 * Shows a row of color swatches parsed from color strings, highlights one selected swatch, and
 * reports taps to an OnColorSelectListener. The constructor turns the strings into ints once.
 * Binding paints each swatch and marks the selected index. A tap or selectColor moves that index
 * and redraws every row.
 */
package com.elrebex.diary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.diary.R;

/**
 * 颜色Adapter
 */
public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Parsed ARGB values. This is null when the constructor got a null or empty array, and the
     * list then shows no items.
     */
    private int[] colors;
    private Context context;
    /**
     * Index of the highlighted swatch. It starts at 0, so the first swatch is highlighted until
     * something else is chosen; -1 highlights none.
     */
    private int selectedIndex;

    public ColorListAdapter(Context context, String[] colors) {
        this.context = context;
        if (colors != null && colors.length > 0) {
            this.colors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                // Color.parseColor throws IllegalArgumentException on an unrecognized string, so
                // one bad entry makes construction fail.
                this.colors[i] = Color.parseColor(colors[i]);
            }
        }
    }

    private OnColorSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载一个Item的View
        View inflate = View.inflate(context, R.layout.item_color_list, null);
        ColorViewHolder holder = new ColorViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (colors != null && colors.length > position) {
            // White swatches use their own background drawable instead of a tinted fill.
            if (colors[position] == Color.WHITE) {
                ((ColorViewHolder) holder).colorText.setBackgroundDrawable(((ColorViewHolder) holder).colorText.getResources().getDrawable(R.drawable.bg_color_white_item));
            } else {
                Drawable drawable = ((ColorViewHolder) holder).colorText.getResources().getDrawable(R.drawable.bg_color_item_content);
                // Only a GradientDrawable is tinted while keeping its shape; any other drawable
                // type falls back to a plain background color.
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(colors[position]);
                    ((ColorViewHolder) holder).colorText.setBackgroundDrawable(drawable);
                } else {
                    ((ColorViewHolder) holder).colorText.setBackgroundColor(colors[position]);
                }
            }
        }
        ((ColorViewHolder) holder).bgView.setSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        TextView colorText;
        View bgView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorText = (TextView) itemView.findViewById(R.id.tv_color_item);
            bgView = itemView.findViewById(R.id.bg_view);
            colorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing without a listener. A position of -1 means the holder is not
                    // laid out, and it is skipped so the array is never indexed with it.
                    if (listener != null && getLayoutPosition() != -1) {
                        listener.onColorSelected(colors[getLayoutPosition()]);
                        notifyDataSetChanged();
                        // The index is stored after the refresh request. notifyDataSetChanged only
                        // schedules the rebind, so the rows are redrawn with the new index.
                        selectedIndex = getLayoutPosition();
                    }
                }
            });
        }
    }

    /**
     * 选择颜色接口
     */
    public interface OnColorSelectListener {
        public void onColorSelected(int color);
    }

    public void selectColor(int color) {
        // Starts at -1 so an unknown color leaves no swatch highlighted. For example, with white
        // at index 2, selectColor(Color.WHITE) sets 2, and a color not in the list sets -1. Only
        // the first match counts.
        selectedIndex = -1;
        for (int i = 0; colors != null && i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }
}
