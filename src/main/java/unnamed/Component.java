package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The view of an ItemGroup: lays out, paints and moves focus through its items.
 */
public abstract class Component {
    protected int columnSpacing;
    protected int rowSpacing;
    protected int contentWidth;
    protected int contentHeight;
    // the width the group gives its view
    protected int viewWidth;
    protected int styleFlags;

    /**
     * Hook for views that move over time.
     */
    public void animate(long time, Painter painter) {
    }

    /**
     * Key 1 holds the style flags, such as 2048 for a view that fills the given width.
     */
    protected void loadAttributes(Attributes attributes) {
        Integer flags = attributes.getInteger(1);
        if (flags != null) {
            styleFlags = flags.intValue();
        }
    }

    /**
     * Hook for views that cache their layout.
     */
    public void invalidateLayout() {
    }

    public void readState(DataInputStream s) throws IOException {
        columnSpacing = s.readInt();
        rowSpacing = s.readInt();
        contentWidth = s.readInt();
        contentHeight = s.readInt();
        viewWidth = s.readInt();
        styleFlags = s.readInt();
    }

    public void writeState(DataOutputStream s) throws IOException {
        s.writeInt(columnSpacing);
        s.writeInt(rowSpacing);
        s.writeInt(contentWidth);
        s.writeInt(contentHeight);
        s.writeInt(viewWidth);
        s.writeInt(styleFlags);
    }

    protected abstract void layoutItems(Item renderItem, int firstLineWidth, int width,
            int direction);

    protected abstract void paintItems(int xoffset, int yoffset, int width, int height,
            Graphics g);

    protected abstract void paintItem(Item item, Painter p);

    public abstract boolean handleKey(int keyCode, int action);

    public abstract Attributes focusItem(int index, Item item, int direction,
            Attributes attributes);

    protected abstract void onEnter(Attributes attributes, int direction);

    protected abstract void onLeave(Attributes attributes, int direction);
}
