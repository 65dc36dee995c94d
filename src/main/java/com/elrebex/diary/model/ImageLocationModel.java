package com.elrebex.diary.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Where each photo of a grid sits on screen (keyed by its URL or path) and its width/height ratio,
 * so the photo viewer can open from and close back to the thumbnail.
 */
public class ImageLocationModel implements Serializable {
    private HashMap<String, SerializableRect> displayLocations = new HashMap<>();
    private HashMap<String, Float> ratios = new HashMap<>();

    public void putDisplayLocation(String key, SerializableRect rect) {
        displayLocations.put(key, rect);
    }

    public SerializableRect getDisplayLocation(String key) {
        return displayLocations.get(key);
    }

    public void putRatio(String key, float ratio) {
        ratios.put(key, ratio);
    }

    /**
     * The rectangle the whole photo would cover around its (center-cropped) thumbnail: the
     * thumbnail rectangle stretched along the photo's long side to its ratio, about the same
     * center. Without a usable ratio it is the thumbnail rectangle itself; null when the key is
     * unknown.
     */
    public SerializableRect getRealRect(String key) {
        SerializableRect display = displayLocations.get(key);
        if (display == null) {
            return null;
        }
        Float ratio = ratios.get(key);
        if (ratio == null || ratio.isNaN() || ratio.isInfinite() || ratio <= 0 || display.height() <= 0) {
            return display;
        }

        SerializableRect real = new SerializableRect();
        int width = display.width();
        int height = display.height();
        if (ratio > width * 1.0f / height) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        int centerX = (display.left + display.right) / 2;
        int centerY = (display.top + display.bottom) / 2;
        real.left = centerX - width / 2;
        real.top = centerY - height / 2;
        real.right = real.left + width;
        real.bottom = real.top + height;
        return real;
    }
}
