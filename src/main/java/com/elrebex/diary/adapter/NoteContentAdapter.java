/*
 * Adds note state to HeaderFooterModelAdapter: the note content model, a second edit-mode flag and
 * a NoteTextSpan created once per adapter. The setters only store values; nothing here notifies
 * the RecyclerView when they change.
 */
package com.elrebex.diary.adapter;

import android.text.TextUtils;

import com.elrebex.diary.model.NoteContentModel;
import com.elrebex.diary.model.NoteTemplateModel;
import com.elrebex.diary.ui.note.NoteTextSpan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Package: com.elrebex.diary.adapter
 */
public final class NoteContentAdapter extends HeaderFooterModelAdapter {

    /**
     * Created with the adapter and never reassigned, so getTextSpan never returns null.
     */
    @NotNull
    private NoteTextSpan footerPosition = new NoteTextSpan();

    public final void setNoteContent(@Nullable NoteContentModel noteContentModel) {
        this.noteContent = noteContentModel;
    }

    @Nullable
    public final NoteContentModel getNoteContent() {
        return this.noteContent;
    }

    /**
     * Separate from the inherited editMode that bindHolder passes to holders.
     */
    public final void setEditMode2(boolean isEditMode2) {
        editMode2 = isEditMode2;
    }

    public final boolean isEditMode2() {
        return editMode2;
    }

    public final int getBlankType() {
        NoteContentModel noteContentModel = noteContent;
        // With no note content the blank type defaults to 1.
        return noteContentModel != null ? noteContentModel.getBlankType() : 1;
    }

    public final boolean hasFrameImage() {
        NoteContentModel noteContentModel = noteContent;
        String frameImageUrl = "";
        if (noteContentModel != null) {
            NoteTemplateModel.Frame frame = noteContentModel.getFrameType();
            if (frame != null) {
                String s = frame.getImgURL();
                if (s != null) {
                    frameImageUrl = s;
                }
            }
        }
        // true ^ isEmpty is a negation: true only when content, frame and a non-empty image URL
        // all exist; a null at any step gives false.
        return true ^ TextUtils.isEmpty(frameImageUrl);
    }


    @NotNull
    public final NoteTextSpan getTextSpan() {
        return footerPosition;
    }

    private boolean editMode2;
    @Nullable
    private NoteContentModel noteContent;

}
