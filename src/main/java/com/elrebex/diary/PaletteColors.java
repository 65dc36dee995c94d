/*
 * Holds the fixed colour tables for the editor's pickers and a margin size, all built once when
 * the class is first loaded.
 */
package com.elrebex.diary;

import android.graphics.Color;

import com.elrebex.m_common.util.ScreenUtil;

/**
 * textColors, paintColors and stickerColors each hold the same thirty hex strings in a different
 * order, so one index gives a different colour in each table; they stay as strings for the caller
 * to parse. bgColors also has thirty entries and penColors has eight. colorInts holds thirty
 * values already run through Color.parseColor during class initialisation, so a malformed string
 * there would throw at load and leave the class unusable.
 */
public class PaletteColors {

    /**
     * Evaluated once at class load, so the margin keeps the pixel size for the density in effect
     * at that time.
     */
    public static final int margin = ScreenUtil.dpToPx(15);

    // 文字颜色面板
    public static final String[] textColors = new String[] { "#000000", "#464646",
            "#8c8c8c", "#c8c8c8", "#ffffff", "#964646", "#e10000", "#d5b603", "#316f48",
            "#004e9e", "#5e5c42", "#613d11", "#712a7a", "#a9009e", "#fa9204", "#cf673e",
            "#ff585f", "#e1c62e", "#5caa79", "#0074ed", "#4c7287", "#740f0f", "#50477b",
            "#e100d3", "#ffbe52", "#db7e5a", "#ff9196", "#fded00", "#36efe0", "#49cffb"
    };

    // 画笔颜色面板
    public static final String[] paintColors = new String[] {
            "#000000", "#464646", "#8c8c8c", "#c8c8c8", "#ffffff",
            "#e10000", "#ff585f", "#ff9196", "#cf673e", "#db7e5a",
            "#fa9204", "#ffbe52", "#d5b603", "#e1c62e", "#fded00",
            "#36efe0", "#49cffb", "#0074ed", "#004e9e", "#5caa79",
            "#316f48", "#e100d3", "#a9009e", "#964646", "#4c7287",
            "#5e5c42", "#613d11", "#740f0f", "#712a7a", "#50477b"
    };

    // 贴图颜色面板
    public static final String[] stickerColors = new String[] {
            "#000000", "#5e5c42", "#4c7287", "#464646", "#613d11",
            "#740f0f", "#8c8c8c", "#712a7a", "#50477b", "#c8c8c8",
            "#a9009e", "#e100d3", "#ffffff", "#fa9204", "#ffbe52",
            "#964646", "#cf673e", "#db7e5a", "#e10000", "#ff585f",
            "#ff9196", "#d5b603", "#e1c62e", "#fded00", "#316f48",
            "#5caa79", "#36efe0", "#004e9e", "#0074ed", "#49cffb"
    };

    // 背景颜色面板
    public static final String[] bgColors = new String[] {
            "#ffffff",
            "#e6dfcf", "#fff1cf", "#e6e6e6", "#daf4c9", "#fcd7a0", "#ffe7ed",
            "#d6e5dc", "#f8de8e", "#fcd2e5", "#c5d8a6", "#e1ebf5", "#f6d4d4",
            "#9eb3a2", "#dcf4ff", "#ffbebf", "#829194", "#afd9fd", "#f5b491",
            "#cac9d7", "#90d3ea", "#f68971", "#b7b2d2", "#8ba6d6", "#ab4f62",
            "#876b9d", "#5982c8", "#b68370", "#444374", "#191e3a"
    };

    // 颜色面板
    public static final int[] colorInts = new int[] {
            Color.parseColor("#000000"),
            Color.parseColor("#464646"), Color.parseColor("#8c8c8c"), Color.parseColor("#c8c8c8"), Color.parseColor("#ffffff"), Color.parseColor("#fe0000"),
            Color.parseColor("#fe4200"), Color.parseColor("#ff7900"), Color.parseColor("#eebc0f"), Color.parseColor("#eedc0f"), Color.parseColor("#abf310"),
            Color.parseColor("#00ff01"), Color.parseColor("#5ac155"), Color.parseColor("#55c19a"), Color.parseColor("#1be8dc"), Color.parseColor("#00c6ff"),
            Color.parseColor("#0179fe"), Color.parseColor("#2451b6"), Color.parseColor("#5436d6"), Color.parseColor("#9600ff"), Color.parseColor("#dd00ff"),
            Color.parseColor("#ff00ea"), Color.parseColor("#f0389e"), Color.parseColor("#f32c72"), Color.parseColor("#e01330"), Color.parseColor("#964646"),
            Color.parseColor("#50477b"), Color.parseColor("#4c7287"), Color.parseColor("#476850"), Color.parseColor("#5e5c42")
    };

    // 画笔预览颜色
    public static final String[] penColors = new String[] {
            "#333333", "#808080", "#8c4a48", "#ce2b1e", "#ff8a00", "#36a845", "#1464f9", "#b04ebb"
    };
}
