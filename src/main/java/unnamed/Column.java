package unnamed;

/**
 * The width of a grid column: pixels, or a percentage of the available width.
 */
final class Column {
    final int width;
    final boolean percent;

    Column(int width, boolean percent) {
        this.width = width;
        this.percent = percent;
    }

    Column(int width) {
        this(width, false);
    }

    /**
     * "40" is 40 pixels, "30%" is 30 percent of the available width.
     */
    Column(String def) {
        percent = def.endsWith("%");
        width = Integer.parseInt(percent ? def.substring(0, def.length() - 1) : def);
    }

    int getWidth(int available) {
        return percent ? available * width / 100 : width;
    }
}
