/*
 * Parses SVG path data in one pass. parse keeps the current point, the subpath start and the last
 * control point while a Tokens cursor walks the string. Each command becomes moveTo, lineTo,
 * cubicTo, quadTo or close calls on a Path, and arcs are split into cubics by arcTo. parsePath
 * splits off an optional first line before delegating to parse. Malformed numbers and unknown
 * commands throw IllegalArgumentException.
 */
package com.elrebex.diary.util;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Turns SVG path data into a Path. parsePath takes the string SvgParser stores in SVG's path
 * string, "viewBox\npathData", and writes the viewBox into bounds; without a viewBox line the
 * bounds are those of the path.
 */
public class PathParser {

    public static Path parsePath(String pathString, RectF bounds) {
        String data = pathString;
        int newline = pathString.indexOf('\n');
        if (newline >= 0) {
            // Splitting on runs of spaces and commas accepts both "0 0 24 24" and "0,0,24,24".
            String[] viewBox = pathString.substring(0, newline).trim().split("[\\s,]+");
            data = pathString.substring(newline + 1);
            // A first line that does not hold exactly four numbers is dropped, and the bounds then
            // come from the remaining path below.
            if (viewBox.length == 4) {
                float x = Float.parseFloat(viewBox[0]);
                float y = Float.parseFloat(viewBox[1]);
                // The four numbers are x, y, width and height, so "2 4 20 10" gives left 2, top 4,
                // right 22 and bottom 14.
                bounds.set(x, y, x + Float.parseFloat(viewBox[2]), y + Float.parseFloat(viewBox[3]));
                return parse(data);
            }
        }
        Path path = parse(data);
        path.computeBounds(bounds, true);
        return path;
    }

    public static Path parse(String data) {
        Path path = new Path();
        Tokens t = new Tokens(data);
        float x = 0, y = 0, startX = 0, startY = 0;
        // Last control point, for the smooth curve commands S and T.
        float ctrlX = 0, ctrlY = 0;
        // cmd is the command in force and repeats for bare groups of numbers. prev is the command
        // before it, which S and T need to decide whether to reflect.
        char cmd = 0, prev = 0;
        while (t.skip()) {
            char c = data.charAt(t.pos);
            // A letter starts a new command, except e and E, which belong to exponents.
            if (Character.isLetter(c) && c != 'e' && c != 'E') {
                cmd = c;
                t.pos++;
            } else if (cmd == 0) {
                throw new IllegalArgumentException("Path data must start with a command: " + data);
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands are offset by the current point, so with the pen at (5,5), "l 2 3"
            // ends at (7,8).
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + t.next();
                    y = oy + t.next();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + t.next();
                    y = oy + t.next();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + t.next();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + t.next();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + t.next(), y1 = oy + t.next();
                    ctrlX = ox + t.next();
                    ctrlY = oy + t.next();
                    x = ox + t.next();
                    y = oy + t.next();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    // After C or S, the first control point mirrors the last control point through
                    // the current point: current (10,10) and last (8,6) give (12,14). After any
                    // other command it is the current point.
                    boolean smooth = "CcSs".indexOf(prev) >= 0;
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    ctrlX = ox + t.next();
                    ctrlY = oy + t.next();
                    x = ox + t.next();
                    y = oy + t.next();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + t.next();
                    ctrlY = oy + t.next();
                    x = ox + t.next();
                    y = oy + t.next();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    boolean smooth = "QqTt".indexOf(prev) >= 0;
                    // ctrlX is overwritten with the reflected point, so a chain of T commands
                    // keeps reflecting from the previous one.
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = ox + t.next();
                    y = oy + t.next();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'A': {
                    // The radii and rotation are never offset; only the endpoint is relative.
                    float rx = t.next(), ry = t.next(), angle = t.next();
                    // Each flag is read as a single character, so a packed "01" yields false, then
                    // true.
                    boolean largeArc = t.flag(), sweep = t.flag();
                    float ex = ox + t.next(), ey = oy + t.next();
                    arcTo(path, x, y, ex, ey, rx, ry, angle, largeArc, sweep);
                    x = ex;
                    y = ey;
                    break;
                }
                case 'Z':
                    path.close();
                    // Closing returns the pen to the subpath start, so relative commands after Z
                    // measure from there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown path command " + cmd);
            }
            prev = cmd;
        }
        return path;
    }

    /**
     * An SVG elliptical arc from (x0, y0) to (x, y), drawn as cubic curves of at most 90 degrees
     * each (endpoint to centre conversion of the SVG specification, appendix F.6).
     */
    private static void arcTo(Path path, float x0, float y0, float x, float y, float rx, float ry,
                              float angle, boolean largeArc, boolean sweep) {
        // Identical endpoints draw nothing.
        if (x0 == x && y0 == y) {
            return;
        }
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // A zero radius degrades the arc to a straight line.
        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(angle);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x) / 2.0, dy = (y0 - y) / 2.0;
        // Half the chord, rotated by -phi into the ellipse's own axes.
        double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
        double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
        // A lambda above 1 means the radii cannot span both points, so both are scaled up. With
        // rx=ry=1 between (0,0) and (4,0), lambda is 4 and both radii become 2.
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
        double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
        // den is nonzero because equal endpoints already returned. max(0, …) absorbs a slightly
        // negative value after scaling. The sign, chosen from the two flags, picks one of the two
        // possible centres.
        double coef = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cx1 = coef * rx * y1 / ry, cy1 = -coef * ry * x1 / rx;
        double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0;
        double cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
        // theta is the start angle and delta the sweep, both measured on the ellipse scaled to a
        // unit circle.
        double theta = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
        double delta = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - theta;
        // delta is made positive when sweep is set and negative otherwise.
        if (sweep && delta < 0) {
            delta += 2 * Math.PI;
        } else if (!sweep && delta > 0) {
            delta -= 2 * Math.PI;
        }
        // The small epsilon keeps an exact quarter turn from rounding up to two segments. A delta
        // of π gives 2 segments.
        int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2) - 1e-7);
        double step = delta / segments;
        // k places the control points of a cubic that approximates a circular arc of angle step;
        // for a quarter turn it is about 0.5523.
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < segments; i++) {
            double a1 = theta + i * step, a2 = a1 + step;
            double c1 = Math.cos(a1), s1 = Math.sin(a1), c2 = Math.cos(a2), s2 = Math.sin(a2);
            // Points on the unrotated ellipse, then rotated by phi around the centre.
            double p1x = rx * (c1 - k * s1), p1y = ry * (s1 + k * c1);
            double p2x = rx * (c2 + k * s2), p2y = ry * (s2 - k * c2);
            double p3x = rx * c2, p3y = ry * s2;
            path.cubicTo((float) (cx + cos * p1x - sin * p1y), (float) (cy + sin * p1x + cos * p1y),
                    (float) (cx + cos * p2x - sin * p2y), (float) (cy + sin * p2x + cos * p2y),
                    (float) (cx + cos * p3x - sin * p3y), (float) (cy + sin * p3x + cos * p3y));
        }
    }

    /** Reads numbers and arc flags from path data, skipping whitespace and commas. */
    private static class Tokens {
        final String s;
        /**
         * parse reads the command letter at pos directly and advances pos itself.
         */
        int pos;

        Tokens(String s) {
            this.s = s;
        }

        boolean skip() {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
                pos++;
            }
            // Returns false at the end of the data, which ends parse's loop.
            return pos < s.length();
        }

        boolean flag() {
            skip();
            // Any character other than '1' counts as false.
            return s.charAt(pos++) == '1';
        }

        float next() {
            skip();
            int start = pos;
            // A sign is accepted only at the start, so "1-2" reads as 1, then -2.
            if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
                pos++;
            }
            boolean dot = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isDigit(c)) {
                    pos++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    pos++;
                } else if ((c == 'e' || c == 'E') && pos + 1 < s.length()) {
                    pos++;
                    if (s.charAt(pos) == '-' || s.charAt(pos) == '+') {
                        pos++;
                    }
                } else {
                    break;
                }
            }
            // Finding no number at pos, for example at a stray letter, is an error rather than a
            // silent zero.
            if (start == pos) {
                throw new IllegalArgumentException("Number expected at " + start + " in " + s);
            }
            return Float.parseFloat(s.substring(start, pos));
        }
    }
}
