/*
 * Swaps a photo element between its before and after image URLs, replays onDrag with the matching
 * stored coordinates, and then reloads the image. Both directions cast the stored element to
 * PhotoElement, so the command must be built with one.
 */
package com.elrebex.diary.eidtor.command;

import android.text.TextUtils;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PhotoElement;

public class ImageReplaceCommand extends EditCommand {

    private String undoUrl;
    private String redoUrl;
    private float undoX;
    private float undoY;
    private float redoX;
    private float redoY;

    public ImageReplaceCommand(EditorElement editor, String undoUrl, String redoUrl, float undoX, float undoY, float redoX, float redoY) {
        super(editor);
        this.undoUrl = undoUrl;
        this.redoUrl = redoUrl;
        this.undoX = undoX;
        this.undoY = undoY;
        this.redoX = redoX;
        this.redoY = redoY;
    }

    @Override
    public void undo() {
        PhotoElement photoElement = (PhotoElement) editor;
        // The URL is written to the model before loadImage runs, so the reload reads the restored
        // address.
        photoElement.getPhotoModel().setImageURL(undoUrl);
        photoElement.onDrag(undoX, undoY);
        photoElement.loadImage();
    }

    @Override
    public void redo() {
        PhotoElement photoElement = (PhotoElement) editor;
        photoElement.getPhotoModel().setImageURL(redoUrl);
        photoElement.onDrag(redoX, redoY);
        photoElement.loadImage();
    }

    @Override
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so both URLs must be non-empty for the step
        // to be recorded.
        return editor != null && !TextUtils.isEmpty(undoUrl) && !TextUtils.isEmpty(redoUrl);
    }
}
