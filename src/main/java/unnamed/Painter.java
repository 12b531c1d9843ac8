package unnamed;

/**
 * Repaints a region of the screen.
 */
interface Painter {
    void repaint(int x, int y, int width, int height);
}
