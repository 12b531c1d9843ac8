package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
            group.add(LayoutTest.text("Item " + i, 0));
        }
        new GameScreen(group);
        return group;
    }

    private static Attributes grid() {
        return new Attributes().set(4, new Integer(3));
    }

    private static ItemGroup gridWithoutCycling(int count) {
        ItemGroup group = shown(grid(), count);
        group.allowCycling = false;
        group.setLayoutValid(false);
        group.layout(176, 176, 0);
        return group;
    }

    @Test
    public void numberKeysMoveNoFocus() {
        ItemGroup group = shown(grid(), 9);
        group.handleKey(-4, 5);
        group.handleKey(-2, 6);
        assertEquals(4, group.getFocusIndex());
        assertFalse(group.handleKey(50, 1));
        assertFalse(group.handleKey(52, 2));
        assertFalse(group.handleKey(54, 5));
        assertFalse(group.handleKey(56, 6));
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
        assertTrue(outer.handleKey(-2, 6));
        assertEquals(1, inner.getFocusIndex());
        assertFalse(outer.handleKey(-2, 6));
        assertEquals(1, inner.getFocusIndex());
    }

    @Test
    public void singleRowGridWrapsHorizontally() {
        ItemGroup group = gridWithoutCycling(3);
        assertTrue(group.handleKey(-3, 2));
        assertEquals(2, group.getFocusIndex());
        assertTrue(group.handleKey(-4, 5));
        assertEquals(0, group.getFocusIndex());
    }

    @Test
    public void rowStepWithNoItemBelowDoesNotCycle() {
        ItemGroup group = gridWithoutCycling(4);
        group.handleKey(-4, 5);
        group.handleKey(-4, 5);
        assertFalse(group.handleKey(-2, 6));
        assertEquals(2, group.getFocusIndex());
    }

    @Test
    public void forwardMoveBelowViewportIsRefused() {
        ItemGroup group = shown(new Attributes(), 20);
        while (group.handleKey(-2, 6)) {
        }
        Item[] items = group.getItems();
        int last = group.getFocusIndex();
        assertTrue(items[last].offsetY <= 220);
        assertTrue(items[last + 1].offsetY > 220);
        assertTrue(items[last].focused);
    }
}
