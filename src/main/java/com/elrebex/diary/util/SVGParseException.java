package com.elrebex.diary.util;

/**
 * Unchecked wrapper for any failure while parsing an SVG document.
 */
public class SVGParseException extends RuntimeException {
    public SVGParseException(Exception cause) {
        super(cause);
    }
}
