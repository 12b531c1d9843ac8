/*
 * Checks that a grid's view state, written out and read into a group shown with empty attributes,
 * gives the same item offsets and the same focus after key moves. It also checks that a fling on
 * the scroll list slows frame by frame and stops at either scroll bound. Both tests need the
 * midlet started once, before any test runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class StateTest {
    @BeforeClass
    public static void start() {
        StartTest.startMidlet();
    }

    /**
     * Sets attribute 4 to 3 and attribute 5 to the comma-separated widths; both tests build their
     * groups this way.
     */
    private static Attributes grid(String widths) {
        return new Attributes().set(4, new Integer(3)).set(5, widths);
    }

    @Test
    public void stateReadBackLaysOutAndMovesAsWritten() throws Exception {
        ItemGroup written = KeysTest.shown(grid("40,50%,10"), 6);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        written.view.writeState(new DataOutputStream(bytes));

        // Shown with empty attributes, so any matching layout can only come from the restored
        // state.
        ItemGroup read = KeysTest.shown(new Attributes(), 6);
        read.view.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // Marking the layout invalid forces this layout call to recompute offsets from the state
        // that was just read.
        read.setLayoutValid(false);
        read.layout(176, 176, 0);
        Item[] expected = written.getItems();
        Item[] items = read.getItems();
        for (int i = 0; i < items.length; i++) {
            assertEquals(expected[i].offsetX, items[i].offsetX);
            assertEquals(expected[i].offsetY, items[i].offsetY);
        }
        // The same key presses on both groups must leave both on focus index 4.
        written.handleKey(-4, Canvas.RIGHT);
        read.handleKey(-4, Canvas.RIGHT);
        written.handleKey(-2, Canvas.DOWN);
        read.handleKey(-2, Canvas.DOWN);
        assertEquals(4, written.getFocusIndex());
        assertEquals(4, read.getFocusIndex());
    }

    @Test
    public void flingSlowsStopsAtEitherBoundAndSettles() throws Exception {
        // 300 pixels of content in a 176 pixel view: the position stays within -124 and 0
        ItemGroup group = KeysTest.shown(grid("100,100,100"), 3);
        ScrollList view = (ScrollList) group.view;
        // A one-element array lets the anonymous painter count repaints.
        final int[] repaints = {0};
        Painter painter = new Painter() {
            public void repaint(int x, int y, int width, int height) {
                repaints[0]++;
            }
        };
        StartTest.readFling(view, 50, 1, 400, 0);
        // the first frame counts as 50 ms: 200 pixels a second move 10, then 100 move 5
        group.animate(10000, painter);
        assertEquals(-10, view.getScrollPos());
        group.animate(10050, painter);
        assertEquals(-15, view.getScrollPos());
        assertEquals(2, repaints[0]);

        // In each row, the third value is the position after the first frame and the fourth is the
        // position after 19 more frames, which is one of the bounds -124 or 0.
        int[][] flings = {{1, -100, -200, -124}, {2, -50, 50, 0}};
        for (int i = 0; i < flings.length; i++) {
            StartTest.readFling(view, 0, flings[i][0], 2000, flings[i][1]);
            // Each fling starts 10000 ms after the previous one.
            long time = 20000 + i * 10000;
            group.animate(time, painter);
            assertEquals(flings[i][2], view.getScrollPos());
            for (int frame = 1; frame < 20; frame++) {
                group.animate(time + frame * 50, painter);
            }
            assertEquals(flings[i][3], view.getScrollPos());
        }
    }
}
