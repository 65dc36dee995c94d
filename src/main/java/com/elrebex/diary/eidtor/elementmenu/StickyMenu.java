/*
 * Binds a PhotoElement and applies seek-bar changes straight to its image alpha. Each drag then
 * records one ElementTransformCommand, built from the transform snapshot at touch start and the
 * one at release. bind must precede createView, which reads the element's current alpha.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrebex.diary.R;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.eidtor.command.ElementTransformCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.ui.base.CustomSeekBar;
import com.elrebex.m_model.serializeModel.Transform;

/**
 * Opacity menu for a photo element. It shares its layout with the sticky color menu and
 * hides the color row.
 */
public class StickyMenu extends ElementMenu implements CustomSeekBar.OnSeekBarChangeListener
{
    private CustomSeekBar seekBar;
    private RelativeLayout colorContainer;

    /**
     * Transform snapshot taken when a drag starts and paired with the one at release.
     */
    private Transform transform;

    private PhotoElement element;

    public StickyMenu(EditorCallback host)
    {
        super(host);
    }

    @Override
    public void bind(EditorElement element, boolean firstInit)
    {
        this.element = (PhotoElement) element;
    }

    @Override
    public View createView()
    {
        View menuView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.menu_edit_sticky_layout, null);

        seekBar = (CustomSeekBar) menuView.findViewById(R.id.sb_sticky);
        // The seek bar value is the opacity itself (0-100), with no scaling.
        seekBar.setProgress(element.getAlpha());
        seekBar.setOnSeekBarChangeListener(this);

        colorContainer = (RelativeLayout) menuView.findViewById(R.id.rl_color_container);
        colorContainer.setVisibility(View.GONE);

        // 隐藏菜单
        View hideButton = menuView.findViewById(R.id.ib_hide);
        hideButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes null to the owner's update callback, whereas the sticky and text menus
                // clear the editor's selection.
                owner.onElementUpdated(null);
            }
        });
        return menuView;
    }

    @Override
    public void onProgressChanged(int progress)
    {
        // The raw progress value is applied live on every step.
        element.setImageAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch()
    {
        transform = element.copyTransform();
    }

    @Override
    public void onStopTrackingTouch()
    {
        // A release without a recorded start leaves nothing to compare, so no command is pushed.
        if (transform == null)
        {
            return;
        }

        Transform newTransform = element.copyTransform();
        ElementTransformCommand command = new ElementTransformCommand(element, transform, newTransform);
        element.getEditor().addCommand(command);
    }
}
