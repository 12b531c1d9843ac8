package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * An item of a group: a text, drawn in the default font and wrapped at spaces when laid out
 * narrower than it.
 */
class Item {
    Item(String text, int appearanceMode, Attributes attributes) {
        this.text = text;
        this.appearanceMode = appearanceMode;
        this.attributes = attributes;
        Integer flags = attributes.getInteger(1);
        if (flags != null) {
            layoutFlags = flags.intValue();
        }
        isHCenter = ((layoutFlags & 3) == 3);
        isRight = ((layoutFlags & 3) == 2);
        isExpand = ((layoutFlags & 2048) == 2048);
    }

    /**
     * Lays the text out in lines of at most width pixels, the first at most firstLineWidth, and
     * returns the width it takes: the whole width when it expands.
     */
    int layout(int firstLineWidth, int width, int direction) {
        Font font = Font.getDefaultFont();
        Vector wrapped = new Vector();
        int lineWidth = firstLineWidth;
        int maxWidth = 0;
        int start = 0;
        while (start < text.length()) {
            int end = text.length();
            // A word wider than the line stays whole.
            while (font.substringWidth(text, start, end - start) > lineWidth) {
                int space = text.lastIndexOf(' ', end - 1);
                if (space <= start) {
                    break;
                }
                end = space;
            }
            wrapped.addElement(text.substring(start, end));
            maxWidth = Math.max(maxWidth, font.substringWidth(text, start, end - start));
            start = end + 1;
            lineWidth = width;
        }
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
        this.width = isExpand ? width : maxWidth;
        height = lines.length * font.getHeight();
        layoutValid = true;
        return this.width;
    }

    final void relayout(int firstLineWidth, int width, int direction) {
        setLayoutValid(false);
        layout(firstLineWidth, width, direction);
    }

    void setLayoutValid(boolean valid) {
        layoutValid = valid;
    }

    // bits 16 and 32 together centre the item vertically in its row
    final boolean isVCenter() {
        return ((layoutFlags & (16 | 32)) == (16 | 32));
    }

    // bit 32 alone aligns it to the bottom of its row
    final boolean isBottom() {
        return ((layoutFlags & 32) == 32);
    }

    final int getAbsoluteX() {
        return (parent == null) ? offsetX : parent.getAbsoluteX() + offsetX;
    }

    final int getAbsoluteY() {
        return (parent == null) ? offsetY : parent.getContentTop() + offsetY;
    }

    final int getPaintHeight() {
        return height;
    }

    /**
     * Draws the text at x, y; a focused item is highlighted between its borders.
     */
    void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        Font font = Font.getDefaultFont();
        g.setFont(font);
        if (focused) {
            g.setColor(0x2040A0);
            g.fillRect(leftBorder, y, rightBorder - leftBorder, height);
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0x000000);
        }
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Marks the item focused and returns the attributes it had, for defocus to hand back.
     */
    Attributes focus(Attributes focusAttributes, int direction) {
        focused = true;
        return attributes;
    }

    void defocus(Attributes attributes, int direction) {
        this.attributes = attributes;
        focused = false;
    }

    int width;
    int height;
    int offsetX;
    int offsetY;
    boolean layoutValid;
    // non-zero: the item can take focus
    int appearanceMode;
    boolean isHCenter;
    boolean isRight;
    boolean isExpand;
    int layoutFlags;
    int horizontalSpacing;
    int verticalSpacing;
    ItemGroup parent;
    // -9999: no extra region
    int extraX = -9999;
    int extraY;
    int extraHeight;

    Attributes attributes;
    boolean focused;
    private final String text;
    private String[] lines;
}
