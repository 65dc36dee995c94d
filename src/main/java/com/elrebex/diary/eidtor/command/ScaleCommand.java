/*
 * Reverses or replays a resize of a paint element. It applies the stored Transform, posts a center
 * update, and then sets the paint scale factor that belongs with that transform. Both directions
 * cast the element to PaintElementView, so the command must be built with one.
 */
package com.elrebex.diary.eidtor.command;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PaintElementView;
import com.elrebex.m_model.serializeModel.Transform;

public class ScaleCommand extends EditCommand {
    private float undoValue;
    private float redoValue;
    private Transform undoTransform;
    private Transform redoTransform;

    public ScaleCommand(EditorElement editor, Transform undoTransform, Transform redoTransform, float undoValue, float redoValue) {
        super(editor);
        this.undoValue = undoValue;
        this.redoValue = redoValue;
        this.undoTransform = undoTransform;
        this.redoTransform = redoTransform;
    }

    @Override
    public void undo() {
        PaintElementView paintElementView = (PaintElementView) editor;
        paintElementView.applyTransform(undoTransform);
        paintElementView.postUpdateCenter();
        paintElementView.setPaintScale(undoValue);
    }

    @Override
    public void redo() {
        PaintElementView paintElementView = (PaintElementView) editor;
        paintElementView.applyTransform(redoTransform);
        paintElementView.postUpdateCenter();
        paintElementView.setPaintScale(redoValue);
    }

    @Override
    public boolean isValid() {
        // undoValue and redoValue are primitive floats and cannot be null, so only the element and
        // the two transforms are checked.
        return editor != null && undoTransform != null && redoTransform != null;
    }
}
