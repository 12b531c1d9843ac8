/*
 * Arranges the children of an ItemGroup in one column or in a grid of columns, paints them shifted
 * by a horizontal scroll position, moves focus between them on arrow keys, and animates eased
 * scrolling and flings. loadAttributes picks the column mode. layoutItems then binds the group as
 * container and computes item offsets, row heights, content size and which key directions are
 * handled. paintItems, handleKey and findItemWrap read that layout. animate moves scrollPos toward
 * scrollTarget and decays the fling velocity. Methods that read container depend on layoutItems
 * having run first, and readState and writeState must keep the same field order.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * columnMode is 0 for a single column, 1 for "equal" widths, 2 for widths fitted to each column's
 * widest item and 3 for explicit widths from the attributes. The grid path needs a non-zero mode,
 * more than one item and more than one column.
 */
public final class ScrollList extends Component {
    /**
     * Called per frame with the current time. It eases scrollPos toward scrollTarget first, then
     * applies any fling, and asks the painter to repaint the shifted container area whenever
     * either step moved the list.
     */
    public final void animate(long time, Painter painter) {
        super.animate(time, painter);
        
        // animate scrolling
        if (scrollTarget != scrollPos) {
            // Each step covers a third of the remaining gap plus one pixel toward the target, with
            // division truncating toward zero. From 0 to 10 the positions are 4, 7, 9, 10; from 0
            // to -10 the first step is -10/3 - 1 = -4.
            int diff = scrollTarget - scrollPos;
            int delta = diff / 3 + ((scrollTarget > scrollPos) ? 1 : -1);
            int newPos = scrollPos + delta;
            if (((delta > 0) && (newPos > scrollTarget))
                    || ((delta < 0) && (newPos < scrollTarget))) {
                
                newPos = scrollTarget;
            }
            int diffPos = Math.abs(newPos - scrollPos);
            scrollPos = newPos;
            Viewport viewport = container.getViewport();
            // The rectangle starts at the container's absolute x minus the new scroll position and
            // spans the container plus the viewport scrollbar width. Its height adds the pixels
            // moved this step plus one.
            painter.repaint(container.getAbsoluteX() - scrollPos,
                    container.getAbsoluteY(),
                    container.width + viewport.getScrollbarWidth(),
                    container.height + diffPos + 1);
        }

        // animate fling
        if (velocity != 0) {
            // Friction is a percentage removed on each call: velocity 600 with friction 10 becomes
            // 540. Integer division truncates, and a result at or below zero ends the fling.
            velocity = velocity * (100 - friction) / 100;
            if (velocity <= 0) {
                velocity = 0;
            }
            // A gap of more than 1000 since the previous step, as after a long pause, is treated
            // as 50, so one late frame cannot move the list by a large distance.
            long delta = time - lastTime;
            if (delta > 1000) {
                delta = 50;
            }
            lastTime = time;
            // The distance this frame is velocity times elapsed time over 1000: velocity 540 and
            // delta 50 give 27 pixels. A zero distance ends the fling, but the position and target
            // are still written below.
            int v = (int) (velocity * delta / 1000);
            if (v == 0) {
                velocity = 0;
            }
            
            // the position may overshoot; the target stays within bounds
            int newPos;
            int target;
            // Direction 2 increases scrollPos, which may not pass 0; any other direction decreases
            // it, bounded where the content's far end meets the view width. Crossing a bound stops
            // the fling and leaves the target at the bound, and the easing block pulls scrollPos
            // back there on later calls. With contentWidth 300, viewWidth 200, scrollPos -90 and v
            // 20, newPos is -110 and the target is -100.
            if (direction == 2) {
                newPos = scrollPos + v;
                target = newPos;
                if (newPos > 0) {
                    velocity = 0;
                    target = 0;
                }
            } else {
                newPos = scrollPos - v;
                target = newPos;
                if (newPos + contentWidth < viewWidth) {
                    velocity = 0;
                    target = viewWidth - contentWidth;
                }
            }
            
            scrollPos = newPos;
            scrollTarget = target;
            Viewport viewport = container.getViewport();
            painter.repaint(container.getAbsoluteX() - scrollPos,
                    container.getAbsoluteY(),
                    contentWidth + viewport.getScrollbarWidth(),
                    container.height + 1);
        }
    }
    
    public final int getScrollPos() {
        return scrollPos;
    }
    
    /**
     * Repaints the item's rectangle moved left by the current scroll position.
     */
    protected final void paintItem(Item item, Painter p) {
        p.repaint(item.getAbsoluteX() - scrollPos, item.getAbsoluteY(), item.width, item.height);
    }
    
    /**
     * Entering and leaving are passed on to the bound group, so these need container set by a
     * prior layout.
     */
    protected final void onEnter(Attributes attributes, int direction) {
        container.enter(attributes, direction);
    }
    
    protected final void onLeave(Attributes attributes, int direction) {
        container.leave(attributes, direction);
    }

    // measure/layout method
    protected final void layoutItems(Item renderItem, int firstLineWidth,
            int width, int direction) {
        // Item layouts are redone when the width differs from the one stored in availableSize by
        // the previous call. Otherwise only items with an invalid layout, or in grid mode items
        // wider than their column, are laid out again.
        final int widthChanged;
        ItemGroup listRoot = (ItemGroup) renderItem;

        columnSpacing = renderItem.horizontalSpacing;
        rowSpacing = renderItem.verticalSpacing;
        focusIndex = listRoot.getFocusIndex();
        focusedItem = listRoot.getFocusedItem();
        widthChanged = (width != availableSize) ? 1 : 0;
        availableSize = width;
        // Cycling past the ends follows the group's allowCycling but is turned off when any
        // ancestor group has more than one column.
        wrapAround = listRoot.allowCycling;
        if (wrapAround) {
            for (Item item = listRoot.parent; item != null;
                    item = item.parent) {
                
                if ((item instanceof ItemGroup)
                        && (((ItemGroup) item).getColumnCount() > 1)) {
                    wrapAround = false;
                    break;
                }
            }
        }

        // set up container pointers
        container = listRoot;

        // get the list of child items to layout
        Item[] items = listRoot.getItems();
        int itemCount = items.length;

        // special case layout for equal/explicit/columns
        if (columnMode != 0 && itemCount > 1 && columns > 1) {
            // Grid mode handles left and right keys as well.
            horizontalKeysEnabled = true;
            boolean fitToWidest = (columnMode == 2);
            
            // Slots are rebuilt on every layout except in mode 3 when loadAttributes has parsed
            // them. Fit-to-widest starts each column at the whole width left after spacing, so
            // items report their natural width; the other modes take an equal share. With width
            // 200, 3 columns and spacing 10, 180 is left: 180 per column when fitting, 60 each
            // otherwise.
            if (columnMode != 3 || columnSlots == null) {
                int slotSize;
                if (fitToWidest) {
                    slotSize = width - (columns - 1) * columnSpacing;
                } else {
                    slotSize = (width - (columns - 1) * columnSpacing)
                            / columns;
                }
                columnSlots = new Column[columns];
                for (int i = 0; i < columns; i++) {
                    columnSlots[i] = new Column(slotSize, false);
                }
            }
            
            // The row count is the item count divided by the columns, rounded up: 7 items in 3
            // columns give 3 rows.
            rowCount = itemCount / columns;
            if ((itemCount % columns) != 0) {
                rowCount++;
            }
            rowHeights = new int[rowCount];

            int x = 0;
            int y = 0;
            int col = 0;
            int row = 0;
            int rowStart = 0;
            int rowHeight = 0;
            boolean needsAnimation = false;
            int[] maxSlotWidths = null;
            if (fitToWidest) {
                maxSlotWidths = new int[columns];
            }
            int maxItemWidth = 0;

            for (int i = 0; i < itemCount; i++) {
                Item item = items[i];
                
                // get the slice to layout item
                Column slice = columnSlots[col];
                if (slice == null) {
                    slice = new Column(width / columns);
                    columnSlots[col] = slice;
                }
                
                // layout the item
                int sliceSize = slice.getWidth(width);
                int itemWidth = item.width;
                if (widthChanged != 0 || (itemWidth > sliceSize)
                        || !item.layoutValid) {
                    
                    itemWidth = item.layout(
                            sliceSize, sliceSize, direction);
                }
                int itemHeight = item.height;
                if (item.appearanceMode != 0) {
                    needsAnimation = true;
                }
                if (itemHeight > rowHeight) {
                    rowHeight = itemHeight;
                }
                if (fitToWidest && (itemWidth > maxSlotWidths[col])) {
                    maxSlotWidths[col] = itemWidth;
                }
                if (itemWidth > maxItemWidth) {
                    maxItemWidth = itemWidth;
                }
                // col now counts the items placed in this row, the current one included, which the
                // end-of-row test and the x sum below rely on.
                col++;
                
                // position the item
                item.offsetX = x;
                // An item narrower than its column is centred or right-aligned inside it. A wider
                // item keeps the column's left edge.
                if (itemWidth < sliceSize) {
                    if (item.isHCenter) {
                        item.offsetX += (sliceSize - itemWidth) / 2;
                    } else if (item.isRight) {
                        item.offsetX += sliceSize - itemWidth;
                    }
                }
                item.offsetY = y;
                
                // advance x/y for next item
                if ((col != columns) && (i != itemCount - 1)) {
                    int sum = 0;
                    for (int j = 0; j < col; j++) {
                        sum += columnSlots[j].getWidth(width * 100)
                                + columnSpacing;
                    }
                    x = sum / 100;
                    if (sum % 100 >= 50) {
                        x++;
                    }
                    continue;
                }

                // start of new row
                if (item.isRight && isFixedSize()) {
                    item.offsetX = width - itemWidth + 1;
                }
                col = 0;
                x = 0;
                rowHeights[row] = rowHeight;
                // Spacing is added only after rows of non-zero height, so empty rows take no
                // space.
                y += rowHeight + ((rowHeight != 0) ? rowSpacing : 0);
                row++;
                
                // center items vertically
                if (rowHeight != 0) {
                    for (int j = rowStart; j <= i; j++) {
                        Item tempItem = items[j];
                        if (tempItem.height < rowHeight) {
                            if (tempItem.isVCenter()) {
                                // A shorter item moves down by half the free height when
                                // vertically centred, or by all of it when bottom-aligned. Row
                                // height 30 and item height 20 give 5 or 10.
                                tempItem.offsetY += (rowHeight - tempItem.height) >> 1;
                            } else if (tempItem.isBottom()) {
                                tempItem.offsetY += (rowHeight - tempItem.height);
                            }
                        }
                    }
                }
                rowHeight = 0;
                rowStart = i + 1;
            }

            // selectionMode is 3 when at least one item has a non-zero appearanceMode, the same
            // test findItemWrap uses for focusable items, and 0 otherwise.
            selectionMode = needsAnimation ? 3 : 0;
            if (col != 0) {
                rowHeights[row] = rowHeight;
                y += rowHeight;
            }
            // After measuring, a column keeps its widest item's width when that fits the equal
            // share. If all maxima fit side by side, every column takes exactly its maximum:
            // available 180 with maxima 40/60/50 sums to 150 and gives those three widths.
            if (fitToWidest) {
                int available = width - (columns - 1) * columnSpacing;
                int slotSize = available / columns;
                int fittedWidth = 0;
                int wideColumns = columns;
                int sumOfSlots = 0;
                for (int i = 0; i < maxSlotWidths.length; i++) {
                    int slotWidth = maxSlotWidths[i];
                    if (slotWidth <= slotSize) {
                        fittedWidth += slotWidth;
                        wideColumns--;
                    }
                    sumOfSlots += slotWidth;
                }
                
                if (sumOfSlots <= available) {
                    for (int i = 0; i < columns; i++) {
                        columnSlots[i] = new Column(maxSlotWidths[i], false);
                    }
                    
                } else {
                    // wideColumns is at least 1 here: if every column fitted its share, the sum
                    // would not exceed available. For example, available 180, 3 columns, maxima
                    // 40/100/90 give fittedWidth 40, wideColumns 2 and fitSize 70.
                    int fitSize = (available - fittedWidth) / wideColumns;
                    int[] slots = new int[columns];
                    // Narrowed items may grow taller, so row heights and offsetY are recomputed
                    // from the top.
                    y = 0;
                    col = 0;
                    row = 0;
                    rowHeight = 0;
                    rowStart = 0;

                    // offsetX is not set in this pass; the placement pass after this block
                    // recomputes it for every mode from the final slot widths.
                    for (int i = 0; i < itemCount; i++) {
                        Item item = items[i];

                        int itemWidth = item.width;
                        int itemHeight = item.height;
                        int slotWidth = maxSlotWidths[col];
                        // In a wide column, each item wider than fitSize is laid out again at
                        // fitSize, and the slot takes the widest result, so it can end up narrower
                        // than fitSize.
                        if (slotWidth <= slotSize) {
                            slots[col] = slotWidth;
                        } else {
                            if (itemWidth > fitSize) {
                                itemWidth = item.layout(
                                        fitSize, fitSize, direction);
                                itemHeight = item.height;
                            }
                            if (itemWidth > slots[col]) {
                                slots[col] = itemWidth;
                            }
                        }
                        col++;
                        if (itemHeight > rowHeight) {
                            rowHeight = itemHeight;
                        }
                        item.offsetY = y;
                        
                        if ((col == columns) || (i == itemCount - 1)) {
                            col = 0;
                            rowHeights[row] = rowHeight;
                            y += rowHeight + ((rowHeight != 0) ? rowSpacing : 0);
                            
                            // center items vertically
                            for (int j = rowStart; j <= i; j++) {
                                Item tempItem = items[j];
                                if (tempItem.height < rowHeight) {
                                    if (tempItem.isVCenter()) {
                                        tempItem.offsetY += (rowHeight - tempItem.height) >> 1;
                                    } else if (tempItem.isBottom()) {
                                        tempItem.offsetY += (rowHeight - tempItem.height);
                                    }
                                }
                            }
                            rowHeight = 0;
                            rowStart = i + 1;
                            row++;
                        }
                    } // end layout iteration
                    for (int i = 0; i < columns; i++) {
                        columnSlots[i] = new Column(slots[i], false);
                    }
                }
            } else if (columnMode == 1 && !isFixedSize()) {
                for (int i = 0; i < columnSlots.length; i++) {
                    columnSlots[i] = new Column(maxItemWidth, false);
                }
            }

            // Final horizontal placement with the settled column widths, aligning each item inside
            // its column. Unlike the first pass, x advances by the plain slot width without the
            // scaled rounding.
            int x1 = 0;
            int col2 = 0;
            for (int i = 0; i < itemCount; i++) {
                Item item = items[i];
                Column slice = columnSlots[col2];
                int sliceSize = slice.getWidth(width);
                item.offsetX = x1;
                if (item.width < sliceSize) {
                    if (item.isHCenter) {
                        item.offsetX += (sliceSize - item.width) / 2;
                    } else if (item.isRight) {
                        item.offsetX += sliceSize - item.width;
                    }
                }
                x1 += sliceSize + columnSpacing;
                col2++;
                if (col2 == columns) {
                    col2 = 0;
                    x1 = 0;
                }
            }

            // Content width is the full width in fixed-size mode. Otherwise it is the slot widths
            // with spacing between them: slots 40, 70 and 70 with spacing 10 give 200.
            int size = 0;
            if (isFixedSize()) {
                size = width;
            } else {
                for (int i = 0; i < columnSlots.length; i++) {
                    size += columnSlots[i].getWidth(width) + columnSpacing;
                }
                size -= columnSpacing;
            }
            
            // Vertical moves are enabled only when there is more than one row.
            verticalKeysEnabled = (rowCount > 1);
            contentWidth = size;
            // The height includes the spacing after the last non-empty row.
            contentHeight = y;
            
            // layout items in a single column
        } else {
            // A single column handles vertical moves only.
            horizontalKeysEnabled = false;
            verticalKeysEnabled = true;
            
            // when set, the focused item is left out of the first width pass
            boolean clearSpace = ((container.layoutFlags & 1024) == 1024);
            
            int y = 0;
            int maxWidth = 0;
            boolean needsAnimation = false;

            // first layout pass - measure items
            for (int i = 0; i < itemCount; i++) {
                Item item = items[i];

                int itemWidth = item.width;
                // Items are laid out again only when the width changed or their layout is invalid.
                if (widthChanged != 0 || !item.layoutValid) {
                    itemWidth = item.layout(
                            firstLineWidth, width, direction);
                }
                
                int itemHeight = item.height;
                if (item.appearanceMode != 0) {
                    needsAnimation = true;
                }
                // With clearSpace, the focused item's width counts as 0 here, so it does not widen
                // the list, and its offsetX is computed from that zero width. It is measured again
                // below only when some item can take focus.
                if (clearSpace && (i == focusIndex)) {
                    itemWidth = 0;
                }
                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
                
                // position the item
                item.offsetY = y;
                if (!item.isExpand) {
                    if (item.isHCenter) {
                        item.offsetX = (width - itemWidth) / 2;
                    } else if (item.isRight) {
                        item.offsetX = width - itemWidth;
                    } else {
                        item.offsetX = 0;
                    }
                } else {
                    item.offsetX = 0;
                }
                
                // update y position for next item
                y += itemHeight + ((itemHeight != 0) ? rowSpacing : 0);
            }

            // Expand is turned off briefly so an expanding focused item reports its natural width
            // at the full width. Its layout is marked invalid before and after, so that
            // measurement is not kept, and the item is then laid out again at the final maxWidth.
            if (needsAnimation) {
                selectionMode = 3;
                if (clearSpace && (focusedItem != null)) {
                    // re-measure focused item
                    Item item = focusedItem;
                    item.setLayoutValid(false);
                    boolean expands = item.isExpand;
                    int itemWidth;
                    if (expands) {
                        item.isExpand = false;
                        itemWidth = item.layout(
                                width, width, direction);
                        
                        item.setLayoutValid(false);
                        item.isExpand = true;
                    } else {
                        itemWidth = item.width;
                    }
                    if (itemWidth > maxWidth) {
                        maxWidth = itemWidth;
                    }
                    if (expands) {
                        item.relayout(
                                maxWidth, maxWidth, direction);
                    }
                }
            } else {
                selectionMode = 0;
            }

            // The height includes spacing after every item of non-zero height, the last one too.
            contentHeight = y;
            contentWidth = maxWidth;

            // stretch narrower items to the layout width
            if (equalizeWidth) {
                // A stretched item is marked expanding only for the relayout at maxWidth and
                // restored afterwards, so it stays non-expanding for later layouts.
                for (int i = 0; i < itemCount; i++) {
                    Item item = items[i];
                    if (!item.isExpand) {
                        if (item.width < maxWidth) {
                            item.isExpand = true;
                            item.relayout(
                                    maxWidth, maxWidth, direction);
                            item.isExpand = false;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Fixed size is read from bit 2048 of styleFlags, not from the fixedSize field. When set, grid
     * content takes the full width and equal columns keep their shares.
     */
    private boolean isFixedSize() {
        return ((styleFlags & 2048) == 2048);
    }
    
    /**
     * The scroll position is added to every item's x. Items are painted in list order except the
     * focused one, which is painted last so it is drawn over any item it overlaps.
     */
    protected final void paintItems(int xoffset, int yoffset,
            int width, int height, Graphics g) {
        Item[] items = container.getItems();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        xoffset = xoffset + scrollPos;
        if ((columnMode == 0) || (items.length == 1) || (columns <= 1)) {
            for (int i = 0; i < items.length; i++) {
                if (i == focusIndex) {
                    continue;
                }
                Item item = items[i];
                int itemX = xoffset + item.offsetX;
                int itemY = yoffset + item.offsetY;
                paintIfVisible(item, itemX, itemY, itemX, itemX + item.width,
                        clipX, clipY, clipWidth, clipHeight, g);
            }
        } else {
            for (int i = 0; i < items.length; i++) {
                if (i == focusIndex) {
                    continue;
                }
                Item item = items[i];
                int itemX = xoffset + item.offsetX;
                int itemY = yoffset + item.offsetY;
                paintIfVisible(item, itemX, itemY, itemX, itemX + item.width,
                        clipX, clipY, clipWidth, clipHeight, g);
            }
        }
        if (focusedItem != null) {
            int itemX = xoffset + focusedItem.offsetX;
            int itemY = yoffset + focusedItem.offsetY;
            paintIfVisible(focusedItem, itemX, itemY, itemX, itemX + focusedItem.width,
                    clipX, clipY, clipWidth, clipHeight, g);
        }
    }
    
    /**
     * An item is painted when its paint-height band, or its extra region when extraX is not -9999,
     * overlaps the clip vertically, and its width overlaps the clip horizontally. The item's own x
     * and right edge are passed as its left and right borders.
     */
    private static void paintIfVisible(Item item, int x, int y,
            int leftBorder, int rightBorder, int vx, int vy, int vwidth, int vheight,
            Graphics g) {
        
        if ((y < vy + vheight && y + item.getPaintHeight() > vy)
                || (item.extraX != -9999 && y + item.extraY < vy + vheight
                    && y + item.extraY + item.extraHeight > vy)) {
            if (x < vx + vwidth && x + item.width > vx) {
                item.paint(x, y, leftBorder, rightBorder, g);
            }
        }
    }
    
    /**
     * Uses the list's own cycling setting; handleKey calls findItemWrap directly when it needs to
     * force wrapping.
     */
    private Item findItem(boolean dir, int start, Item[] items) {
        return findItemWrap(dir, start, items, wrapAround);
    }

    // effects a change in focus
    private Item findItemWrap(boolean dir, int start, Item[] items,
            boolean wrap) {
        
        // compute last index
        // Without wrapping, a forward row step from the last row (or from the last item in a
        // single column) finds nothing.
        if (!wrap && dir && (start != 0)) {
            int x = focusIndex;
            boolean onLastRow = false;
            if ((columnMode != 0) && (container.getItemCount() > 1)) {
                // In grid mode the row is focusIndex / columns. With 7 items in 3 columns there
                // are 3 rows, so focus 6 is on row 2, the last one, and a row move down returns
                // null.
                x = x / columns;
                onLastRow = (x == (rowCount - 1));
            } else {
                onLastRow = (x == (container.getItemCount() - 1));
            }
            if (onLastRow) {
                return null;
            }
        }
        // start shifts the position before the loop's single step, so a row move passes columns -
        // 1 and ends a full row away. With 3 columns, focus 1 and start 2, i becomes 3 and the
        // loop lands on 4, directly below. Values out of range either return null or wrap by the
        // list length.
        int i = focusIndex + start;
        if (start != 0) {
            if (!dir) {
                if (i < 0) {
                    if (!wrap) {
                        return null;
                    } else {
                        i = items.length + i;
                    }
                }

            } else if (i >= items.length) {
                if (!wrap) {
                    return null;
                } else {
                    i = i - items.length;
                }
            }
        }

        // wrapping is only allowed when the group is scrolled to the matching end
        if (wrap) {
            if (dir) {
                // The forward test allows one pixel between the scrolled bottom and the content
                // height.
                wrap = (container.getScrollOffset() + container.height
                        <= container.getContentHeight() + 1);
            } else {
                wrap = (container.getScrollOffset() == 0);
            }
        }

        Item newItem = null;
        // Steps one index at a time. Passing an end either returns null or wraps once and clears
        // wrap, so a second pass over an end returns null and the loop cannot run forever.
        for (;;) {
            int end;
            if (dir) {
                end = i + 1;
                if (end >= items.length) {
                    if (!wrap) {
                        return null;
                    }
                    wrap = false;
                    i = 0;
                } else {
                    i = end;
                }
            } else {
                end = i - 1;
                if (end < 0) {
                    if (!wrap) {
                        return null;
                    }
                    wrap = false;
                    i = items.length - 1;
                } else {
                    i = end;
                }
            }
            
            newItem = items[i];

            // only items with a non-zero appearance mode can take focus
            if (newItem.appearanceMode != 0) {
                break;
            }
        }
        // Landing back on the item that already has focus counts as no move.
        if ((newItem == null) || (newItem.appearanceMode == 0)
                || newItem == focusedItem) {
            
            return null;
        }
        
        // swap items and set focus
        Viewport vp = container.getViewport();
        Item oldItem = focusedItem;
        // A forward move that wrapped to an item above the old one scrolls the group back to the
        // top first.
        if (dir && (oldItem != null) && (newItem.offsetY < oldItem.offsetY)) {
            container.scrollTo(0, true);
        }

        // While this group is the viewport's active group, a forward move is refused when the new
        // item's top, measured from the old item's place in the view, lies past the view height.
        // Old offsetY 40 and content top 10 give 50, so a new item at offsetY 300 lands at 310,
        // beyond a view height of 200.
        if (vp != null && oldItem != null) {
        	if (vp.activeGroup == container && dir && i > focusIndex) {
        		int oldTop = oldItem.offsetY + container.getContentTop();
        		if (newItem.offsetY - oldItem.offsetY + oldTop > vp.viewHeight) {
            	    return null;
            	}
        	}
        }
        
        // The action follows the index change, so wrapping forward from the last item to the first
        // reports Canvas.UP.
        int action = 0;
        if (focusIndex < i) {
            action = Canvas.DOWN;
            
        } else if (focusIndex == i) {
            action = 0;
        } else {
            action = Canvas.UP;
        }
        selectItem(i, newItem, action);
        return newItem;
    }
    
    protected final void selectItem(int index, Item item, int action) {
        container.setFocus(index, item, action, true);
    }
	
    /**
     * Any column count switches to mode 2. The string attribute then selects mode 1 for "equal"
     * and keeps 2 for "normal". Any other value becomes mode 3 only when its comma-separated
     * tokens number exactly the columns, with one Column parsed from each token; otherwise mode 2
     * stays. With 3 columns, three tokens give mode 3 and two tokens give mode 2. The boolean
     * attribute changes equalizeWidth only when present.
     */
    protected final void loadAttributes(Attributes attributes) {
        super.loadAttributes(attributes);
        Integer value;
        
        // get list columns
        value = attributes.getInteger(4);
        if (value != null) {
            columns = value.intValue();
            columnMode = 2;
            
            String aValue = attributes.getString(5);
            if (aValue != null) {
                if ("equal".equals(aValue)) {
                    columnMode = 1;
                } else if (!"normal".equals(aValue)) {
                    String[] tokens = StringUtil.split(aValue, ',');
                    if (tokens.length != columns) {
                        columnMode = 2;
                    } else {
                        columnMode = 3;
                        columnSlots = new Column[columns];
                        for (int i = 0; i < tokens.length; i++) {
                            String colDef = tokens[i];
                            columnSlots[i] = new Column(colDef);
                        }
                    }
                }
            }
        }
        
        Boolean b = attributes.getBoolean(309);
        if (b != null) {
            equalizeWidth = b.booleanValue();
        }
    }
    
    /**
     * needsLayout is set before the parent's invalidation and is otherwise only carried through
     * readState and writeState.
     */
    public final void invalidateLayout() {
        needsLayout = true;
        super.invalidateLayout();
    }
    
    /**
     * RIGHT and DOWN move focus forward and LEFT and UP move it backward, each only when the last
     * layout enabled that axis. The number keys 6, 8, 4 and 2 are not taken as these actions and
     * return false. In grid mode UP and DOWN jump a whole row. Returns true only when focus moved.
     */
    public final boolean handleKey(int keyCode, int action) {
        Item[] items = container.getItems();
        Item newItem = null;

        if ((horizontalKeysEnabled && ((action == Canvas.RIGHT)
                && (keyCode != Canvas.KEY_NUM6)))
            || (verticalKeysEnabled && ((action == Canvas.DOWN)
                && (keyCode != Canvas.KEY_NUM8)))) {
            if ((action == Canvas.DOWN) && (columnMode != 0)) {
                newItem = findItem(true, columns - 1, items);
                	
            } else {
                boolean wrap = wrapAround;
                // A single-row grid handles only horizontal keys, and there left and right always
                // wrap, whatever the cycling setting.
                if (horizontalKeysEnabled && (action == Canvas.RIGHT)
                        && !verticalKeysEnabled) {
                    
                    wrap = true;
                }
                newItem = findItemWrap(true, 0, items, wrap);
            }
            
        } else if ((horizontalKeysEnabled && ((action == Canvas.LEFT)
                && (keyCode != Canvas.KEY_NUM4)))
            || (verticalKeysEnabled && ((action == Canvas.UP)
                && (keyCode != Canvas.KEY_NUM2)))){
            	
            if ((action == Canvas.UP) && (columnMode != 0)) {
                // -(columns - 1) plus the loop's step back moves a full row up: with 3 columns,
                // focus 4 goes to i 2 and then to 1.
                newItem = findItem(false, -(columns - 1), items);
            	
            } else {
                boolean wrap = wrapAround;
                if (horizontalKeysEnabled && (action == Canvas.LEFT)
                        && !verticalKeysEnabled) {
                    
                    wrap = true;
                }
                newItem = findItemWrap(false, 0, items, wrap);
            }
        } else {
            return false;
        }
        
        if (newItem != null) {
            return true;
        }
        return false;
    }
    
    protected final boolean isItemGroup(Item item) {
    	if (item instanceof ItemGroup) {
    		return true;
    	}
    	return false;
    }
    
    protected ScrollList() {
    }
    
    /**
     * -1 means no item is focused. focusItem sets this index, and layoutItems reloads it from the
     * group.
     */
    protected int focusIndex = -1;
    /**
     * Bound to the laid-out group by layoutItems; transient and not written by writeState.
     */
    protected transient ItemGroup container;
    
    private boolean needsLayout;
    
    protected boolean autoFocus;
    protected int selectionMode;
    
    /**
     * Records the new focus, so paintItems draws this item last and findItemWrap steps from its
     * index, then returns whatever the item's focus call returns.
     */
    public final Attributes focusItem(int index, Item item, int direction,
    		Attributes attributes) {
    	
    	this.focusIndex = index;
        this.focusedItem = item;
        return item.focus(attributes, direction);
    }
    
    protected transient Item focusedItem;
    
    /**
     * Horizontal offset added to item x when painting; scrollTarget is where the easing in animate
     * settles it.
     */
    private int scrollPos;
    private int scrollTarget;
    private int anchor;
    
    // column state
    private int columnMode = 0;
    private int columns;
    private Column[] columnSlots;

    // cached layout positioning
    private int[] rowHeights;
    private int rowCount;

    // properties
    protected boolean wrapAround = true;
    private boolean equalizeWidth;
    
    protected boolean scrollable = true;
    private boolean horizontalKeysEnabled = true;
    private boolean verticalKeysEnabled = true;
    
    private boolean fixedSize = true;
    /**
     * Width passed to the previous layoutItems, compared to detect a width change.
     */
    private int availableSize;
    
    /**
     * Fling direction: 2 increases scrollPos, and any other value decreases it.
     */
    private int direction;
    /**
     * Fling speed, cut by the friction percentage on each animate call; zero means no fling is
     * running.
     */
    private int velocity;
    private int friction;
    /**
     * Time of the previous fling step, used to scale the distance by elapsed time.
     */
    private long lastTime;

    /**
     * Reads fields in exactly the order writeState writes them, after the parent's state. Each
     * array is preceded by a presence flag and a length. container and focusedItem are not read,
     * so the group binding comes from the next layoutItems.
     */
    public final void readState(java.io.DataInputStream s)
    		throws java.io.IOException {
    	super.readState(s);
		wrapAround = s.readBoolean();
		scrollable = s.readBoolean();
	    fixedSize = s.readBoolean();
		selectionMode = s.readInt();
	    columnMode = s.readInt();
	    boolean hasColumnSlots = s.readBoolean();
	    if (hasColumnSlots) {
	    	int n = s.readInt();
	    	columnSlots = new Column[n];
	    	for (int i = 0; i < n; i++) {
				columnSlots[i] = (Column) Serializer.read(s);
			}
	    }
	    autoFocus = s.readBoolean();
	    focusIndex = s.readInt();
	    equalizeWidth = s.readBoolean();
	    horizontalKeysEnabled = s.readBoolean();
	    verticalKeysEnabled = s.readBoolean();
	    lastTime = s.readLong();
	    availableSize = s.readInt();
	    columns = s.readInt();
	    rowCount = s.readInt();
	    needsLayout = s.readBoolean();
	    boolean hasRowHeights = s.readBoolean();
	    if (hasRowHeights) {
	    	int n = s.readInt();
	    	rowHeights = new int[n];
	        for (int i = 0; i < n; i++) {
				rowHeights[i] = s.readInt();
			}
	    }
	    friction = s.readInt();
	    direction = s.readInt();
	    velocity = s.readInt();
	    scrollTarget = s.readInt();
	    scrollPos = s.readInt();
	    anchor = s.readInt();
    }
    
    /**
     * Mirror of readState: a field added or moved here must change there in the same position, or
     * every later value is read misaligned.
     */
    public final void writeState(
    		java.io.DataOutputStream s) throws java.io.IOException {
    	super.writeState(s);
		s.writeBoolean(wrapAround);
		s.writeBoolean(scrollable);
	    s.writeBoolean(fixedSize);
		s.writeInt(selectionMode);
	    s.writeInt(columnMode);
	    if (columnSlots != null) {
	    	s.writeBoolean(true);
	    	int n = columnSlots.length;
	    	s.writeInt(n);
	    	for (int i = 0; i < n; i++) {
				Serializer.write(columnSlots[i], s);
			}
	    } else {
	    	s.writeBoolean(false);
	    }
	    s.writeBoolean(autoFocus);
	    s.writeInt(focusIndex);
	    s.writeBoolean(equalizeWidth);
	    s.writeBoolean(horizontalKeysEnabled);
	    s.writeBoolean(verticalKeysEnabled);
	    s.writeLong(lastTime);
	    s.writeInt(availableSize);
	    s.writeInt(columns);
	    s.writeInt(rowCount);
	    s.writeBoolean(needsLayout);
	    if (rowHeights != null) {
	    	s.writeBoolean(true);
	    	int n = rowHeights.length;
	    	s.writeInt(n);
	        for (int i = 0; i < n; i++) {
				s.writeInt(rowHeights[i]);
			}
	    } else {
	    	s.writeBoolean(false);
	    }
	    s.writeInt(friction);
	    s.writeInt(direction);
	    s.writeInt(velocity);
	    s.writeInt(scrollTarget);
	    s.writeInt(scrollPos);
	    s.writeInt(anchor);
    }
}
