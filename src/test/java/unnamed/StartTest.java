/*
 * Starts the real MIDlet once, headless in MicroEmulator, and drives it with key events as a user
 * would; the other test classes share it through startMidlet. The tests run in name order because
 * they share focus state: test1 expects the start focus, test2 moves focus from there, and test3
 * feeds the grid view a state with a fling. waitForEvents holds each step until the host's event
 * thread has handled what was queued before it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator, without a display, and uses it as a user would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    private static ListMIDlet midlet;

    /**
     * Synchronized and checked for null, so whichever test class runs first starts the MIDlet and
     * the rest reuse it.
     */
    static synchronized void startMidlet() {
        if (midlet == null) {
            // Loads the MIDlet with the system class loader and keeps its record stores in memory.
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "unnamed.ListMIDlet"});
            midlet = (ListMIDlet) MIDletBridge.getCurrentMIDlet();
            try {
                // Returns only after the events queued while starting have run.
                waitForEvents();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // A state of the view as written, with its fling fields replaced.
    static void readFling(Component view, int friction, int direction, int velocity, int pos)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        view.writeState(new DataOutputStream(bytes));
        byte[] state = bytes.toByteArray();
        ByteArrayOutputStream tail = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(tail);
        int[] fields = {friction, direction, velocity, pos, pos, 0};
        for (int i = 0; i < fields.length; i++) {
            out.writeInt(fields[i]);
        }
        // The last 24 bytes, six ints of 4 bytes, are overwritten with the given friction,
        // direction, velocity, the position twice and 0, and the result is read back into the
        // view.
        System.arraycopy(tail.toByteArray(), 0, state, state.length - 24, 24);
        view.readState(new DataInputStream(new ByteArrayInputStream(state)));
    }

    @BeforeClass
    public static void start() {
        startMidlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static void press(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        waitForEvents();
    }

    // Keys are handled on the host's event thread: this returns once it has handled them.
    private static void waitForEvents() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The runnable runs after the events queued before it, so the latch opens only once those
        // are handled.
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await();
    }

    private static Image paintScreen() {
        // 176 by 220 pixels, the screen size the expected positions assume.
        Image image = Image.createImage(176, 220);
        display().paint(image.getGraphics());
        return image;
    }

    // the rows of the screen where the highlight colour is painted
    private static boolean highlighted(Image image, Item item) {
        int[] row = new int[176];
        // Reads the pixel row just below the item's top edge, across the whole width.
        image.getRGB(row, 0, 176, 0, item.getAbsoluteY() + 1, 176, 1);
        for (int i = 0; i < row.length; i++) {
            // The alpha is masked off so the pixel can be compared with the highlight colour
            // Item.paint fills.
            if ((row[i] & 0xFFFFFF) == 0x2040A0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void test1StartPaintsItemsAndFocusesFirst() {
        ItemGroup root = midlet.screen.root;
        Image image = paintScreen();
        Item[] items = root.getItems();
        // Item 0 has appearance mode 0, so the first focus goes to item 1.
        assertSame(items[1], root.getFocusedItem());
        assertTrue(highlighted(image, items[1]));
        assertFalse(highlighted(image, items[2]));
        // the title is drawn in black at the centre
        int[] title = new int[176];
        // Half way down the title some pixel must be black text, and its offsetX must be above 0
        // because it is centred.
        image.getRGB(title, 0, 176, 0, items[0].height / 2, 176, 1);
        boolean black = false;
        for (int i = 0; i < title.length; i++) {
            black |= ((title[i] & 0xFFFFFF) == 0);
        }
        assertTrue(black);
        assertTrue(items[0].offsetX > 0);
        ItemGroup grid = (ItemGroup) items[5];
        // Two rows of cells, each one item height plus the grid's spacing of 2.
        assertEquals((items[1].height + grid.verticalSpacing) * 2, grid.height);
    }

    @Test
    public void test2ArrowKeysMoveFocusThroughColumnAndGrid() throws Exception {
        ItemGroup root = midlet.screen.root;
        Item[] items = root.getItems();
        ItemGroup grid = (ItemGroup) items[5];
        Item[] cells = grid.getItems();
        // From item 1 in the root, which cycles, UP wraps round to "Last".
        press(-1);
        assertSame(items[6], root.getFocusedItem());
        // Entering the grid with UP focuses its last cell.
        press(-1);
        assertSame(cells[5], grid.getFocusedItem());
        press(-3);
        assertSame(cells[4], grid.getFocusedItem());
        // A repeat acts as a press: UP from cell 4 goes to cell 1 in the row above.
        display().keyRepeated(-1);
        waitForEvents();
        assertSame(cells[1], grid.getFocusedItem());
        // The grid has no row above, so focus goes back to the root item above it and cell 1 loses
        // focus.
        press(-1);
        assertSame(items[4], root.getFocusedItem());
        assertFalse(cells[1].focused);
        press(-2);
        assertSame(cells[0], grid.getFocusedItem());
        Image image = paintScreen();
        assertTrue(highlighted(image, cells[0]));
        assertFalse(highlighted(image, items[4]));
        // RIGHT then DOWN moves from cell 0 to 1 and then to 4.
        press(-4);
        press(-2);
        assertSame(cells[4], grid.getFocusedItem());
        // Cell 4 has no row below, so the root moves on to "Last" and the grid is left with no
        // focused item.
        press(-2);
        assertSame(items[6], root.getFocusedItem());
        assertEquals(null, grid.getFocusedItem());
        // DOWN from "Last" wraps to item 1, the first focusable item.
        press(-2);
        assertSame(items[1], root.getFocusedItem());
    }

    @Test
    public void test3LoopAnimatesReadState() throws Exception {
        ItemGroup grid = (ItemGroup) midlet.screen.root.getItems()[5];
        ScrollList view = (ScrollList) grid.view;
        // Sets a fling of velocity 400 at position -40; the animation thread from GameScreen.run
        // must bring the scroll position back to 0 within 3 seconds.
        readFling(view, 0, 2, 400, -40);
        long end = System.currentTimeMillis() + 3000;
        while ((view.getScrollPos() != 0) && (System.currentTimeMillis() < end)) {
            Thread.sleep(20);
        }
        assertEquals(0, view.getScrollPos());
    }
}
