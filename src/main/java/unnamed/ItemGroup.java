package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * An item that holds other items and lays out, paints, animates and moves focus through them
 * with its view.
 */
final class ItemGroup extends Item {
    ItemGroup(Attributes attributes) {
        super(null, 0, attributes);
        view.loadAttributes(attributes);
    }

    /**
     * Adds an item; the group can take focus once one of its items can.
     */
    void add(Item item) {
        items.addElement(item);
        item.parent = this;
        if (item.appearanceMode != 0) {
            appearanceMode = item.appearanceMode;
        }
    }

    Item[] getItems() {
        Item[] result = new Item[items.size()];
        items.copyInto(result);
        return result;
    }

    int getItemCount() {
        return items.size();
    }

    int getFocusIndex() {
        return focusIndex;
    }

    Item getFocusedItem() {
        return focusedItem;
    }

    int getColumnCount() {
        Integer columns = attributes.getInteger(4);
        return (columns != null) ? columns.intValue() : 1;
    }

    // the root group's viewport
    Viewport getViewport() {
        Item root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return ((ItemGroup) root).viewport;
    }

    int getScrollOffset() {
        return scrollOffset;
    }

    void scrollTo(int offset, boolean smooth) {
        scrollOffset = offset;
    }

    int getContentHeight() {
        return view.contentHeight;
    }

    // the screen y of the content
    int getContentTop() {
        return getAbsoluteY() - scrollOffset;
    }

    void setLayoutValid(boolean valid) {
        super.setLayoutValid(valid);
        if (!valid) {
            view.invalidateLayout();
        }
    }

    int layout(int firstLineWidth, int width, int direction) {
        view.viewWidth = width;
        view.layoutItems(this, firstLineWidth, width, direction);
        this.width = view.contentWidth;
        height = view.contentHeight;
        layoutValid = true;
        return this.width;
    }

    void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        view.paintItems(x, y - scrollOffset, width, height, g);
    }

    void animate(long time, Painter painter) {
        view.animate(time, painter);
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof ItemGroup) {
                ((ItemGroup) item).animate(time, painter);
            }
        }
    }

    /**
     * A focused nested group takes the key first, then this group's view.
     */
    boolean handleKey(int keyCode, int action) {
        if ((focusedItem instanceof ItemGroup)
                && ((ItemGroup) focusedItem).handleKey(keyCode, action)) {
            return true;
        }
        return view.handleKey(keyCode, action);
    }

    /**
     * The old focused item loses focus, the view gives it to the new one, and both are
     * repainted.
     */
    void setFocus(int index, Item item, int direction, boolean repaint) {
        Item oldItem = focusedItem;
        if (oldItem != null) {
            oldItem.defocus(focusedAttributes, direction);
        }
        focusIndex = index;
        focusedItem = item;
        focusedAttributes = view.focusItem(index, item, direction, null);
        if (repaint) {
            Painter painter = getViewport().painter;
            if (oldItem != null) {
                view.paintItem(oldItem, painter);
            }
            view.paintItem(item, painter);
        }
    }

    /**
     * Focuses the first item that can take focus, or the last when entered with UP.
     */
    void enter(Attributes attributes, int direction) {
        int count = items.size();
        for (int n = 0; n < count; n++) {
            int i = (direction == Canvas.UP) ? count - 1 - n : n;
            Item item = (Item) items.elementAt(i);
            if (item.appearanceMode != 0) {
                setFocus(i, item, direction, true);
                return;
            }
        }
    }

    void leave(Attributes attributes, int direction) {
        if (focusedItem != null) {
            focusedItem.defocus(focusedAttributes, direction);
            focusedItem = null;
            focusIndex = -1;
        }
    }

    Attributes focus(Attributes focusAttributes, int direction) {
        Attributes had = super.focus(focusAttributes, direction);
        view.onEnter(focusAttributes, direction);
        return had;
    }

    void defocus(Attributes attributes, int direction) {
        super.defocus(attributes, direction);
        view.onLeave(attributes, direction);
    }

    final Component view = new ScrollList();
    boolean allowCycling = true;
    // set on the root group by its screen
    Viewport viewport;

    private final Vector items = new Vector();
    private int focusIndex = -1;
    private Item focusedItem;
    // the attributes the focused item had before it took focus
    private Attributes focusedAttributes;
    private int scrollOffset;
}
