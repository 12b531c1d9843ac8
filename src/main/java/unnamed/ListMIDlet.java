/*
 * Builds the demo tree on the first startApp only, so a resumed MIDlet keeps its focus and layout,
 * and then shows the screen, which starts a new animation thread each time. pauseApp and
 * destroyApp stop that thread. The tests rely on the item order: index 0 the title, 1 to 4 the
 * aligned items, 5 the grid and 6 the last item.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: a column with a title, focusable items in each alignment, a nested grid of three
 * equal columns and one more item, shown full-screen.
 */
public final class ListMIDlet extends MIDlet {
    protected void startApp() {
        if (screen == null) {
            ItemGroup root = new ItemGroup(new Attributes());
            root.verticalSpacing = 2;
            // Appearance mode 0 makes enter skip the title, so focus starts on "Left".
            root.add(new Item("Items", 0, new Attributes().set(1, new Integer(3))));
            root.add(new Item("Left", 1, new Attributes()));
            root.add(new Item("Centre", 1, new Attributes().set(1, new Integer(3))));
            root.add(new Item("Right", 1, new Attributes().set(1, new Integer(2))));
            root.add(new Item("Expanded", 1, new Attributes().set(1, new Integer(2048))));
            // Key 4 sets three columns and key 5 the "equal" column widths.
            ItemGroup grid = new ItemGroup(new Attributes().set(4, new Integer(3)).set(5, "equal"));
            grid.allowCycling = false;
            grid.horizontalSpacing = 4;
            grid.verticalSpacing = 2;
            for (int i = 1; i <= 6; i++) {
                // Six cells in three columns fill two rows.
                grid.add(new Item("Cell " + i, 1, new Attributes().set(1, new Integer(3))));
            }
            // The grid becomes focusable here, because add copies its cells' non-zero appearance
            // mode.
            root.add(grid);
            root.add(new Item("Last", 1, new Attributes()));
            screen = new GameScreen(root);
        }
        screen.show(Display.getDisplay(this));
    }

    protected void pauseApp() {
        screen.stop();
    }

    protected void destroyApp(boolean unconditional) {
        screen.stop();
    }

    GameScreen screen;
}
