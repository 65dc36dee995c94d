/*
 * Reverses or replays a geometric change to one element by applying the before or after Transform
 * snapshot. It then asks the element to post an update of its center.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.m_model.serializeModel.Transform;

public class ElementTransformCommand extends EditCommand {
    private Transform undoTransform;
    private Transform redoTransform;

    public ElementTransformCommand(EditorElement editor, Transform undoTransform, Transform redoTransform) {
        super(editor);
        this.undoTransform = undoTransform;
        this.redoTransform = redoTransform;
    }

    @Override
    public void undo() {
        if (!isValid()) {
            return;
        }
        editor.applyTransform(undoTransform);
        editor.postUpdateCenter();
    }

    @Override
    public void redo() {
        if (!isValid()) {
            return;
        }
        editor.applyTransform(redoTransform);
        editor.postUpdateCenter();
    }

    @Override
    public boolean isValid() {
        // Both snapshots are required. If either is missing, the command is never recorded and
        // both directions do nothing.
        return editor != null && undoTransform != null && redoTransform != null;
    }
}
