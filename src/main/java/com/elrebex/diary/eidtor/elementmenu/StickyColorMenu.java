/*
 * Edits a bound sticky element with an opacity seek bar and, for blend stickers, a horizontal row
 * of palette colors. bind has to run before createView and getLayoutHeight, since both read the
 * element. A color pick records an EditCommand from full-model snapshots. A seek-bar drag records
 * an ElementTransformCommand from transform snapshots taken at touch start and at release.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrebex.diary.PaletteColors;
import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ColorListAdapter;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.command.EditCommand;
import com.elrebex.diary.eidtor.command.ElementTransformCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.StickyElement;
import com.elrebex.diary.ui.base.CustomSeekBar;
import com.elrebex.diary.util.BitmapTracker;
import com.elrebex.m_model.serializeModel.StickyModel;
import com.elrebex.m_model.serializeModel.Transform;

import java.util.Set;

public class StickyColorMenu extends ElementMenu implements CustomSeekBar.OnSeekBarChangeListener
{
    private CustomSeekBar seekBar;
    private RecyclerView colorList;
    private RelativeLayout colorContainer;
    private int colorSelectorHeight;
    private int seekBarHeight;

    /**
     * Transform snapshot taken when a seek-bar drag starts and compared with the one at release.
     */
    private Transform transform;

    //对应的贴纸元素
    private StickyElement element;

    public StickyColorMenu(EditorCallback host)
    {
        super(host);

        Resources resources = host.getActivity().getResources();
        colorSelectorHeight = resources.getDimensionPixelSize(R.dimen.element_edit_menu_color_selector_height);
        seekBarHeight = resources.getDimensionPixelSize(R.dimen.element_edit_menu_seekbar_height);
    }

    @Override
    public void bind(EditorElement element, boolean firstInit)
    {
        this.element = (StickyElement) element;
    }

    @Override
    public View createView()
    {
        View menuView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.menu_edit_sticky_layout, null);

        seekBar = (CustomSeekBar) menuView.findViewById(R.id.sb_sticky);
        // Alpha is scaled from 0–1 to the bar's 0–100 and truncated: an alpha of 0.357 shows as
        // 35.
        seekBar.setProgress((int) (element.getAlpha() * 100));
        seekBar.setOnSeekBarChangeListener(this);

        colorList = (RecyclerView) menuView.findViewById(com.ysshishizhushou.cufukc.R.id.rv_color);
        colorContainer = (RelativeLayout) menuView.findViewById(R.id.rl_color_container);

        // The color row is built here only for blend stickers; getLayoutHeight builds it later if
        // the bound element is blend by then.
        if (element.isBlend())
        {
            initColorList();
        }

        // 隐藏菜单
        View hideButton = menuView.findViewById(R.id.ib_hide);
        hideButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                owner.getEditor().setSelected(null);
            }
        });
        return menuView;
    }

    private void initColorList()
    {
        // A single horizontal row, with one span.
        GridLayoutManager layoutManager = new GridLayoutManager(owner.getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        ColorListAdapter adapter = new ColorListAdapter(owner.getActivity(), PaletteColors.paintColors);
        colorList.setAdapter(adapter);
        adapter.setListener(new ColorListAdapter.OnColorSelectListener()
        {
            @Override
            public void onColorSelected(int color)
            {
                // A missing element or one without an editor yields no color change and no
                // command.
                if (element == null || element.getEditor() == null)
                {
                    return;
                }

                // Full models are built before and after setColorFilter, so undo restores the
                // previous color.
                StickyModel oldModel = (StickyModel) element.buildModel((BitmapTracker) null, (Set) null);
                element.setColorFilter(color);
                StickyModel newModel = (StickyModel) element.buildModel((BitmapTracker) null, (Set) null);
                EditCommand command = new EditCommand(element, oldModel, newModel);
                element.getEditor().addCommand(command);
            }
        });
        // Highlights the element's current color so the row starts on the existing tint.
        adapter.selectColor(element.getColor());
        colorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutHeight()
    {
        // Visibility is re-evaluated on every height query, so binding a non-blend sticker hides
        // the row, and a blend one gets its adapter on first need.
        if (element.isBlend())
        {
            if (colorList.getAdapter() == null)
            {
                initColorList();
            }
            colorContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            colorContainer.setVisibility(View.GONE);
        }

        return super.getLayoutHeight();
    }

    @Override
    public void onProgressChanged(int progress)
    {
        // Applied live on each step: progress 60 gives alpha 0.6.
        element.setAlpha(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch()
    {
        transform = element.copyTransform();
    }

    @Override
    public void onStopTrackingTouch()
    {
        // Without a start snapshot there is nothing to compare, so no command is pushed.
        if (transform == null)
        {
            return;
        }

        Transform newTransform = element.copyTransform();
        ElementTransformCommand command = new ElementTransformCommand(element, transform, newTransform);
        element.getEditor().addCommand(command);
    }
}
