/*
 * Builds a Viewport that ties the root group to its ScreenCanvas, lays the root out at the canvas
 * width and focuses its first focusable item, all in the constructor. show makes the canvas
 * current and starts a thread whose run calls root.animate about every 50 ms until stop clears the
 * volatile running flag. The canvas calls paint and the key methods: paint first lays the root out
 * again if its layout was invalidated, and keys go to the root with their game action.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a root group full-screen on a ScreenCanvas: lays it out and paints it, hands it the
 * keys and animates it about every 50 ms while shown.
 */
final class GameScreen implements Runnable {
    GameScreen(ItemGroup root) {
        this.root = root;
        canvas = new ScreenCanvas(this);
        Viewport viewport = new Viewport();
        viewport.activeGroup = root;
        // The viewport height is the canvas height, the limit the view's focus moves are measured
        // against.
        viewport.viewHeight = canvas.getHeight();
        viewport.painter = canvas;
        root.viewport = viewport;
        // entering a group needs its layout
        root.layout(canvas.getWidth(), canvas.getWidth(), 0);
        // Direction 0 is not UP, so this focuses the first focusable item rather than the last.
        root.enter(null, 0);
    }

    void show(Display display) {
        display.setCurrent(canvas);
        running = true;
        // Each call to show starts a new thread, which runs while running stays true.
        new Thread(this).start();
    }

    void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            root.animate(System.currentTimeMillis(), canvas);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the loop at once and leaves running as it was.
                return;
            }
        }
    }

    void paint(Graphics g) {
        int width = canvas.getWidth();
        // Any setLayoutValid(false) on the root makes the next paint lay it out again at the
        // current width.
        if (!root.layoutValid) {
            root.layout(width, width, 0);
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, canvas.getHeight());
        root.paint(0, 0, 0, width, g);
    }

    void keyPressed(int keyCode) {
        root.handleKey(keyCode, canvas.getGameAction(keyCode));
    }

    void keyReleased(int keyCode) {
    }

    void keyRepeated(int keyCode) {
        // A held key moves focus again with each repeat, just as a new press would.
        keyPressed(keyCode);
    }

    final ScreenCanvas canvas;
    final ItemGroup root;
    /**
     * Volatile, so the animation thread sees a stop made from the MIDlet's thread.
     */
    private volatile boolean running;
}
