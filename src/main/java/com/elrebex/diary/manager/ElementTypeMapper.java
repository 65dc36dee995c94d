/*
 * Maps an item-type string to the editor element class that renders it, through one stateless
 * static lookup.
 */
package com.elrebex.diary.manager;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PaintElementView;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.eidtor.element.StickyElement;
import com.elrebex.diary.eidtor.element.TextElement;

/**
 * 元素类型映射器
 */
public class ElementTypeMapper
{
    /**
     * The literal is compared first, so a null itemType falls through every branch and returns
     * null, as does any unknown type; "color", "pattern" and "tape" all map to PaintElementView.
     */
    public static Class<? extends EditorElement> classForType(String itemType)
    {
        if("photo".equals(itemType))
        {
            return PhotoElement.class;
        }
        else if("sticky".equals(itemType))
        {
            return StickyElement.class;
        }
        else if("text".equals(itemType))
        {
            return TextElement.class;
        }
        else if("color".equals(itemType))
        {
            return PaintElementView.class;
        }
        else if("pattern".equals(itemType))
        {
            return PaintElementView.class;
        }
        else if("tape".equals(itemType))
        {
            return PaintElementView.class;
        }

        return null;
    }
}
