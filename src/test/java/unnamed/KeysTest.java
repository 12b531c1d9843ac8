/*
 * Checks how arrow keys move focus through single-column and grid groups. The MIDlet is started
 * first so that fonts and canvases exist, and each group gets a GameScreen only for the viewport
 * and first focus its constructor sets up. Key codes go in pairs with the game action the group
 * acts on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeysTest {
    @BeforeClass
    public static void start() {
        StartTest.startMidlet();
    }

    // a group of focusable items shown on its own screen, the first one focused
    static ItemGroup shown(Attributes attributes, int count) {
        ItemGroup group = new ItemGroup(attributes);
        group.verticalSpacing = 4;
        for (int i = 0; i < count; i++) {
            // Flags 0 give each item appearance mode 1, so every item can take focus.
            group.add(LayoutTest.text("Item " + i, 0));
        }
        // The constructor lays the group out at the canvas width and focuses item 0; the screen
        // itself is not kept.
        new GameScreen(group);
        return group;
    }

    private static Attributes grid() {
        return new Attributes().set(4, new Integer(3));
    }

    private static ItemGroup gridWithoutCycling(int count) {
        ItemGroup group = shown(grid(), count);
        group.allowCycling = false;
        // The layout is invalidated before the group is laid out again at 176 pixels, so the view
        // cannot keep a cached layout.
        group.setLayoutValid(false);
        group.layout(176, 176, 0);
        return group;
    }

    @Test
    public void numberKeysMoveNoFocus() {
        ItemGroup group = shown(grid(), 9);
        group.handleKey(-4, Canvas.RIGHT);
        group.handleKey(-2, Canvas.DOWN);
        // In three columns, RIGHT moves from 0 to 1 and DOWN from 1 to 4.
        assertEquals(4, group.getFocusIndex());
        assertFalse(group.handleKey(Canvas.KEY_NUM2, Canvas.UP));
        assertFalse(group.handleKey(Canvas.KEY_NUM4, Canvas.LEFT));
        assertFalse(group.handleKey(Canvas.KEY_NUM6, Canvas.RIGHT));
        assertFalse(group.handleKey(Canvas.KEY_NUM8, Canvas.DOWN));
        assertEquals(4, group.getFocusIndex());
    }

    @Test
    public void groupInMultiColumnGroupDoesNotCycle() {
        ItemGroup inner = new ItemGroup(new Attributes());
        inner.add(LayoutTest.text("x", 0));
        inner.add(LayoutTest.text("y", 0));
        ItemGroup outer = new ItemGroup(new Attributes().set(4, new Integer(2)));
        outer.add(inner);
        outer.add(LayoutTest.text("z", 0));
        new GameScreen(outer);
        assertSame(inner, outer.getFocusedItem());
        assertTrue(outer.handleKey(-2, Canvas.DOWN));
        assertEquals(1, inner.getFocusIndex());
        // The inner group is at its last item and the outer one has no row below, so DOWN is
        // refused.
        assertFalse(outer.handleKey(-2, Canvas.DOWN));
        assertEquals(1, inner.getFocusIndex());
    }

    @Test
    public void singleRowGridWrapsHorizontally() {
        ItemGroup group = gridWithoutCycling(3);
        // In a single row, LEFT from 0 wraps to 2 and RIGHT from 2 back to 0, even with cycling
        // off.
        assertTrue(group.handleKey(-3, Canvas.LEFT));
        assertEquals(2, group.getFocusIndex());
        assertTrue(group.handleKey(-4, Canvas.RIGHT));
        assertEquals(0, group.getFocusIndex());
    }

    @Test
    public void rowStepWithNoItemBelowDoesNotCycle() {
        ItemGroup group = gridWithoutCycling(4);
        group.handleKey(-4, Canvas.RIGHT);
        group.handleKey(-4, Canvas.RIGHT);
        // Four items fill indexes 0 to 3, so index 2 has no item below it and the move is refused.
        assertFalse(group.handleKey(-2, Canvas.DOWN));
        assertEquals(2, group.getFocusIndex());
    }

    @Test
    public void forwardMoveBelowViewportIsRefused() {
        ItemGroup group = shown(new Attributes(), 20);
        // Presses DOWN until a move is refused; the asserts expect focus to stop at the last item
        // whose top lies within 220 pixels.
        while (group.handleKey(-2, Canvas.DOWN)) {
        }
        Item[] items = group.getItems();
        int last = group.getFocusIndex();
        assertTrue(items[last].offsetY <= 220);
        assertTrue(items[last + 1].offsetY > 220);
        assertTrue(items[last].focused);
    }
}
