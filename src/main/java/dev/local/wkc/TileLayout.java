package dev.local.wkc;

// TileLayout class, uses formulas to determine card position, column or row count, and capacity relative to window size.
final class TileLayout {
    private TileLayout() { }
    /**
     * Breakpoints: 930 px and wider gives 3 columns, 620 px and wider gives 2.
     */
    static int columns(int width) { return width >= 930 ? 3 : width >= 620 ? 2 : 1; }
    static int cardClickHeight(int rowHeight) { return Math.max(1, rowHeight - 29); }
    static int resetStart(int rowHeight) { return rowHeight - 25; }
    static int capacity(int width, int height, int count) {
        int columns = columns(width);
        int rowHeight = 122;
        int viewport = Math.max(rowHeight, height - 62);
        // Example: width 700 and height 400 give 2 columns and a 338 viewport, so 2 rows. Five
        // cards give capacity 4.
        int rows = Math.max(1, Math.min((count + columns - 1) / columns, viewport / rowHeight));
        return Math.min(count, columns * rows);
    }
}
