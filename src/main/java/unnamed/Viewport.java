package unnamed;

/**
 * The screen area that shows the root group: the group that takes the keys, the height it
 * shows and the painter that repaints it.
 */
final class Viewport {
    ItemGroup activeGroup;
    int viewHeight;
    Painter painter;

    /**
     * The width kept for a scrollbar at the right. The screen draws none.
     */
    int getScrollbarWidth() {
        return 0;
    }
}
