package com.elrebex.diary.adapter;

import android.text.TextUtils;

import com.elrebex.diary.model.NoteContentModel;
import com.elrebex.diary.model.NoteTemplateModel;
import com.elrebex.diary.ui.note.NoteTextSpan;
import com.elrebex.m_model.model.IModel;

import java.util.List;

/**
 * Adapter of the note editor list (title, text, pictures, background). It holds the note being
 * edited, whose template font, paper and frame the holders read, and the text attributes
 * (footerPosition) that newly typed text takes.
 */
public class NoteEditAdapter extends ModelAdapter {

    // attributes of the text typed next: set from the span at the cursor or from the style bar
    private final NoteTextSpan footerPosition = new NoteTextSpan();

    private NoteContentModel noteContent;

    // editing the background/layout: every background row shows, not only the header
    private boolean editMode2;

    public NoteEditAdapter(List<IModel> items) {
        super(items);
    }

    public List<IModel> getData() {
        return items;
    }

    public NoteTextSpan getFooterPosition() {
        return footerPosition;
    }

    public NoteContentModel getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(NoteContentModel noteContent) {
        this.noteContent = noteContent;
    }

    public boolean isEditMode2() {
        return editMode2;
    }

    public void setEditMode2(boolean editMode2) {
        this.editMode2 = editMode2;
    }

    // paper type of the note's template; 1 when no note is set
    public int getBlankType() {
        return noteContent != null ? noteContent.getBlankType() : 1;
    }

    public boolean hasFrameImage() {
        if (noteContent == null) {
            return false;
        }
        NoteTemplateModel.Frame frame = noteContent.getFrameType();
        return frame != null && !TextUtils.isEmpty(frame.getImgURL());
    }
}
