/*
 * Full-screen LCDUI canvas that hands painting and key press, release and repeat events straight
 * to the GameScreen given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ScreenCanvas extends Canvas implements Painter {
    public ScreenCanvas(GameScreen parent) {
        this.parent = parent;
        setFullScreenMode(true);
    }
    
    /**
     * Full-screen mode is applied again on every show, not only once in the constructor.
     */
    public final void showNotify() {
        setFullScreenMode(true);
    }
    
    protected final void paint(Graphics g) {
        parent.paint(g);
    }

    protected final void keyPressed(int c) {
        parent.keyPressed(c);
    }

    protected final void keyReleased(int c) {
        parent.keyReleased(c);
    }

    protected final void keyRepeated(int c) {
        parent.keyRepeated(c);
    }

    private final GameScreen parent;
}
