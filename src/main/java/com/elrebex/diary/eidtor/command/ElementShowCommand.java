/*
 * Records adding or removing one element so the change can be reversed through the stage
 * controller. Whenever the element is re-added, moveElementTo follows, so the element returns to
 * the layer index captured when the command was built. Removal needs only the delete call.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.manager.StageController;

/**
 * 一个元素的显示或隐藏
 */

public class ElementShowCommand extends EditCommand {
    /**
     * True when the recorded action removed the element, so undo adds it back and redo removes it.
     */
    private boolean show;
    /**
     * Layer index the element held when the command was recorded. It is read only when the element
     * is put back.
     */
    private int layer;
    private StageController elementManager;

    public ElementShowCommand(EditorElement editor, StageController manager, boolean show, int layer) {
        super(editor);
        this.elementManager = manager;
        this.show = show;
        this.layer = layer;
    }

    @Override
    public void undo() {
        if (!isValid()) {
            return;
        }

        if (!show) {
            elementManager.deleteElement(editor, false);
        } else {
            elementManager.addElementRecorded(editor, false);
            elementManager.moveElementTo(editor, layer);
        }
    }

    @Override
    public void redo() {
        if (!isValid()) {
            return;
        }

        if (!show) {
            elementManager.addElementRecorded(editor, false);
            elementManager.moveElementTo(editor, layer);
        } else {
            elementManager.deleteElement(editor, false);
        }
    }

    @Override
    public boolean isValid() {
        return editor != null && elementManager != null;
    }
}
