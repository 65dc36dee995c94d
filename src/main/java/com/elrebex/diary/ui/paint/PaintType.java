/*
 * Lists the brush kinds, each tied to the string key that materials use, and maps a key back to
 * its kind.
 */
package com.elrebex.diary.ui.paint;

public enum PaintType {
    COLOR("color"),
    PATTERN("pattern"),
    TAPE("tape"),
    LINE("line");

    public String value;

    PaintType(String v) {
        this.value = v;
    }

    /**
     * Matches the exact string value; a null or unknown string falls back to COLOR.
     */
    public static PaintType getMode(String s) {
        for (PaintType type : PaintType.values()) {
            if (type.value.equals(s))
                return type;
        }
        return COLOR;
    }
}
