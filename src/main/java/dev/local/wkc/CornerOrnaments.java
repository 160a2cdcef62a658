/*
 * Builds the rectangles for a gold corner frame: one shape table is mirrored into all four corners
 * of a box and each piece gets a color from a four-entry palette. Callers get plain Accent records
 * with position, size and ARGB color to draw.
 */
package dev.local.wkc;

import java.util.ArrayList;
import java.util.List;

final class CornerOrnaments {
    private static final int GOLD = 0xFFD6A047;
    private static final int HIGHLIGHT = 0xFFFFDC83;
    private static final int SHADOW = 0xFF79532B;
    private static final int DARK_GOLD = 0xFF9B6F32;

    private CornerOrnaments() {}

    static List<Accent> accents(int x, int y, int width, int height) {
        List<Accent> accents = new ArrayList<>(44);
        // Boxes under 40 on either side get no ornaments; the longest bars already run 16 pixels
        // into each corner.
        if (width < 40 || height < 40) return accents;
        // Order matches the color index in SHAPES: 0 gold, 1 highlight, 2 shadow, 3 dark gold.
        int[] colors = {GOLD, HIGHLIGHT, SHADOW, DARK_GOLD};
        for (int mx = 0; mx < 2; mx++) {
            for (int my = 0; my < 2; my++) {
                for (int[] shape : SHAPES) {
                    // Right and bottom corners measure the offset from the far edge and subtract
                    // the piece size; with width 100, shape {9, 2, 3, 2} lands at x + 88, ending 9
                    // in from the right.
                    int px = mx == 0 ? x + shape[0] : x + width - shape[0] - shape[2];
                    int py = my == 0 ? y + shape[1] : y + height - shape[1] - shape[3];
                    accents.add(new Accent(px, py, shape[2], shape[3], colors[shape[4]]));
                }
            }
        }
        // A box of 40 or more on both sides always yields 44 accents, 11 shapes times 4 corners.
        return accents;
    }

    // {dx, dy, width, height, color index}, mirrored into each corner
    private static final int[][] SHAPES = {
            {0, 0, 16, 2, 0}, {0, 0, 2, 16, 0},
            {2, 2, 8, 2, 1}, {2, 2, 2, 8, 1},
            {4, 4, 5, 2, 2}, {4, 4, 2, 5, 2},
            {7, 7, 3, 3, 1},
            {9, 2, 3, 2, 3}, {2, 9, 2, 3, 3},
            {13, 0, 2, 3, 1}, {0, 13, 3, 2, 1}
    };

    record Accent(int x, int y, int width, int height, int argb) {}
}
