/*
 * Checks the offsets and sizes a group's view gives its items in a single column, an equalized
 * column and in normal, equal and explicit grids. Expected numbers are built from default font
 * measurements, so they follow whatever font the emulator has. The layout helper adds the items
 * with spacing 4 in both directions and lays the group out at 176 pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class LayoutTest {
    private static Font font;

    @BeforeClass
    public static void start() {
        StartTest.startMidlet();
        font = Font.getDefaultFont();
    }

    static Item text(String text, int flags) {
        // Appearance mode 1 with the flags under key 1, as Item's constructor reads them.
        return new Item(text, 1, new Attributes().set(1, new Integer(flags)));
    }

    // a group of the given items, with spacing 4, laid out at 176 pixels
    static ItemGroup layout(Attributes attributes, Item[] items) {
        ItemGroup group = new ItemGroup(attributes);
        group.horizontalSpacing = 4;
        group.verticalSpacing = 4;
        for (int i = 0; i < items.length; i++) {
            group.add(items[i]);
        }
        group.layout(176, 176, 0);
        return group;
    }

    private static Attributes grid(String widths) {
        return new Attributes().set(4, new Integer(3)).set(5, widths);
    }

    @Test
    public void singleColumnStacksAndAligns() {
        Item[] items = {text("Left", 0), text("Centre", 3), text("Right", 2),
            text("Wide", 2048)};
        ItemGroup group = layout(new Attributes(), items);
        int h = font.getHeight();
        for (int i = 0; i < items.length; i++) {
            // Each single-line item is one font height tall plus 4 spacing, so item 2 sits at 2h +
            // 8.
            assertEquals(i * (h + 4), items[i].offsetY);
        }
        assertEquals(0, items[0].offsetX);
        // Flags 3 centre the item: (176 - its text width) / 2.
        assertEquals((176 - font.stringWidth("Centre")) / 2, items[1].offsetX);
        assertEquals(176 - font.stringWidth("Right"), items[2].offsetX);
        assertEquals(176, items[3].width);
        assertEquals(176, group.width);
        // The height counts the spacing after the last item too: 4 * (h + 4).
        assertEquals(4 * (h + 4), group.height);
    }

    @Test
    public void singleColumnEqualizesAndMeasuresFocusedItemApart() {
        Item[] items = {text("a", 0), text("Longer", 0)};
        layout(new Attributes().set(309, Boolean.TRUE), items);
        // With key 309 set, "a" takes the width of "Longer" although it does not expand.
        assertEquals(font.stringWidth("Longer"), items[0].width);
        assertFalse(items[0].isExpand);

        // the focused expanding item counts with its natural width and then takes the widest
        Item focused = text("Focused item", 2048);
        ItemGroup group = new ItemGroup(new Attributes().set(1, new Integer(1024)));
        group.add(text("a", 0));
        group.add(focused);
        // Repaint is false because this group has no viewport to paint through.
        group.setFocus(1, focused, 0, false);
        group.layout(176, 176, 0);
        assertEquals(font.stringWidth("Focused item"), group.width);
        assertEquals(group.width, focused.width);
        assertTrue(focused.isExpand);
    }

    @Test
    public void normalGridNarrowsWideItemsAndAlignsRow() {
        Item wide = text("one two three four five sixty", 0);
        Item[] items = {text("a", 16 | 32), text("b", 32), wide, text("a", 0)};
        layout(new Attributes().set(4, new Integer(3)), items);
        // The width left for the third column after "a", "b" and two spacings of 4.
        int fit = (176 - 8 - font.stringWidth("a") - font.stringWidth("b"));
        assertTrue(wide.width <= fit);
        assertTrue(font.stringWidth("one two three four five sixty") <= 168);
        // The wide text wraps onto exactly two lines.
        assertEquals(2 * font.getHeight(), wide.height);
        int row = wide.height;
        // Flags 16 | 32 centre "a" in the row: (row - height) >> 1; flag 32 alone puts "b" at the
        // bottom.
        assertEquals((row - items[0].height) >> 1, items[0].offsetY);
        assertEquals(row - items[1].height, items[1].offsetY);
        // The fourth item starts the second row at the row height plus 4 spacing.
        assertEquals(row + 4, items[3].offsetY);
        // The second column starts after the widest item of the first column, "a", and one
        // spacing.
        assertEquals(font.stringWidth("a") + 4, items[1].offsetX);

        // all fit: each column takes its widest item; a list of the wrong length is normal
        Item[] fitted = {text("a", 0), text("bb", 0), text("c", 0), text("dddd", 0)};
        Item[] listed = {text("a", 0), text("bb", 0), text("c", 0), text("dddd", 0)};
        layout(new Attributes().set(4, new Integer(3)), fitted);
        // "40,60" lists two widths for three columns, and the test expects the same offsets as
        // with no list at all.
        layout(grid("40,60"), listed);
        // Column 0 holds "a" and "dddd", so column 1 starts at the width of "dddd" plus 4.
        assertEquals(font.stringWidth("dddd") + 4, fitted[1].offsetX);
        for (int i = 0; i < fitted.length; i++) {
            assertEquals(fitted[i].offsetX, listed[i].offsetX);
            assertEquals(fitted[i].offsetY, listed[i].offsetY);
        }
    }

    @Test
    public void equalGridSharesWidestItemOrWholeWidth() {
        Item[] items = {text("a", 0), text("bbbb", 0), text("c", 0)};
        ItemGroup group = layout(grid("equal"), items);
        int widest = font.stringWidth("bbbb");
        // Equal columns each take the widest item, so the third one starts after two columns and
        // two spacings.
        assertEquals(2 * (widest + 4), items[2].offsetX);
        assertEquals(3 * widest + 8, group.width);

        Attributes fixed = grid("equal").set(1, new Integer(2048));
        Item[] spread = {text("a", 0), text("bbbb", 0), text("c", 0)};
        group = layout(fixed, spread);
        // With flag 2048 the whole width is shared: (176 - 8) / 3 = 56, so the third column starts
        // at 2 * 60 = 120.
        assertEquals(2 * ((176 - 8) / 3 + 4), spread[2].offsetX);
        assertEquals(176, group.width);
    }

    @Test
    public void explicitGridTakesPixelsAndPercentAndAlignsRow() {
        Item tall = text("x y z", 0);
        Item[] items = {text("a", 16 | 32), text("b", 32), tall};
        ItemGroup group = layout(grid("40,50%,10"), items);
        // The 40-pixel column plus 4 spacing puts "b" at 44.
        assertEquals(44, items[1].offsetX);
        // 50% is taken of all 176 pixels: 88, plus another 4 of spacing.
        assertEquals(44 + 88 + 4, items[2].offsetX);
        // 40 + 88 + 10 of columns plus two spacings of 4 gives 146.
        assertEquals(40 + 88 + 10 + 8, group.width);
        assertTrue(tall.height > items[0].height);
        assertEquals((tall.height - items[0].height) >> 1, items[0].offsetY);
        assertEquals(tall.height - items[1].height, items[1].offsetY);
    }
}
